package com.weltaren.Partner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.weltaren.AppTest;
import com.weltaren.MainActivity;

/** Base of the Partner and share tests: logs in and opens a home grid item, swiping the grid's pager to its page first. */
public abstract class HomeGridTest extends AppTest {

    /** Opens a home grid item, logging in first unless the home screen already shows. */
    protected void open(String title) {
        if (!(app.current() instanceof MainActivity)) {
            login();
        }
        View grid = (View) app.find(title).getParent().getParent();
        ViewPager pager = (ViewPager) grid.getParent();
        for (int i = 0; i < pager.getAdapter().getCount() && grid.getLeft() != pager.getScrollX(); i++) {
            pager.setCurrentItem(i, false);
            app.settle(100);
        }
        app.tap(title);
        app.settle(1000);
    }

    /** Types into a search box and presses the keyboard's search key. */
    protected void search(String idName, String text) {
        app.type(idName, text);
        ((TextView) app.view(idName)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(1000);
    }

    /** Does what closes the current screen with a result, and hands the result to the screen below (as Android would). */
    protected void returning(Runnable action) {
        Activity child = app.current();
        action.run();
        shadowOf(app.current()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        app.settle(500);
    }
}
