package com.weltaren.InOutStock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.weltaren.AppTest;

/** Base of the stock, category and shop tests: scrolls lists. */
public abstract class StockShopTest extends AppTest {

    /** Scrolls every list on screen to its last row (the screen shows only what fits its height). */
    protected void scrollDown() {
        scroll(app.current().getWindow().getDecorView());
        app.settle(300);
    }

    private static void scroll(View v) {
        if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
            ((AbsListView) v).setSelection(((AbsListView) v).getAdapter().getCount() - 1);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
