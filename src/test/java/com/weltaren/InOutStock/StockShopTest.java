package com.weltaren.InOutStock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.weltaren.AppTest;
import com.weltaren.Home.model.HomeItemInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Base of the stock, category and shop tests: opens a home grid item, hands picker results back, scrolls lists, taps in popups. */
public abstract class StockShopTest extends AppTest {

    /** Logs in, turns the home grid to the page holding name, scrolls the grid to it and taps it. */
    protected void openGrid(String name) {
        login();
        ViewPager pager = app.view("viewpager");
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            app.settle(200);
            GridView grid = (GridView) pager.getChildAt(page);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (name.equals(((HomeItemInfo) grid.getAdapter().getItem(i)).title)) {
                    grid.setSelection(i);
                    app.settle(200);
                    app.tap(name);
                    app.settle(1500);
                    return;
                }
            }
        }
        throw new AssertionError("no home grid item " + name);
    }

    private final List<ShadowActivity.IntentForResult> mStartedForResult = new ArrayList<>();

    /**
     * Taps text on a picker screen that closes with a result, and hands the result to the screen below (the driver
     * does not; the app's pickers all share one activity class, so Robolectric's receiveResult cannot tell them apart).
     */
    protected void pick(String text) {
        Activity picker = app.current();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(picker).getNextStartedActivityForResult()) != null) {
            mStartedForResult.add(started);
        }
        int requestCode = -1;
        for (ShadowActivity.IntentForResult f : mStartedForResult) {
            if (f.intent.toUri(0).equals(picker.getIntent().toUri(0))) {
                requestCode = f.requestCode;
            }
        }
        app.tap(text);
        app.settle(300);
        shadowOf(app.current()).callOnActivityResult(requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        app.settle(500);
    }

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

    /** Taps the view with the id name (an icon without text) in the list row showing rowText. */
    protected void tapInRow(String rowText, String idName) {
        View row = app.find(rowText);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        app.tap(row.findViewById(row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName())));
    }

    /** Taps the view showing text in the popup window shown last (the filter panels are popups, not dialogs). */
    protected void tapInPopup(String text) {
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        app.tap(find(root, text));
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
