package com.weltaren.Report;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.weltaren.AppTest;
import com.weltaren.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Base of the finance tests: a tall screen, so that whole lists show without scrolling. */
@Config(qualifiers = "w400dp-h1600dp")
public abstract class FinanceAppTest extends AppTest {

    /** Logs in and opens the 数据 tab. */
    protected void openReports() {
        login();
        app.tap("数据");
        app.expect("销售分红");
    }

    /** Presses the keyboard's search key in the field. */
    protected void search(String idName, String text) {
        app.type(idName, text);
        EditText e = app.view(idName);
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(1000);
    }

    /** Swipes the home grid to the page holding the item, scrolls that page's grid to it and taps it. */
    protected void homeItem(String name) {
        ViewPager pager = pager(app.current().getWindow().getDecorView());
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            app.settle(300);
            for (int c = 0; c < pager.getChildCount(); c++) {
                GridView grid = (GridView) pager.getChildAt(c);
                if (grid.getLeft() != pager.getScrollX()) {
                    continue; // a neighbour page, not the one on screen
                }
                for (int i = 0; i < grid.getCount(); i++) {
                    grid.setSelection(i);
                    app.settle(50);
                    for (int k = 0; k < grid.getChildCount(); k++) {
                        View item = grid.getChildAt(k);
                        if (item.findViewById(R.id.home_grid_item_title) != null
                                && name.equals(((TextView) item.findViewById(R.id.home_grid_item_title)).getText().toString())) {
                            app.tap(item);
                            return;
                        }
                    }
                }
            }
        }
        throw new AssertionError("no home item " + name);
    }

    /** Picks a row in the screen that the current one opened for a result, and hands the result back. */
    protected void pickFor(View opener, String row) {
        Activity host = app.current();
        app.tap(opener);
        Activity picker = app.current();
        app.expect(row);
        app.tap(row);
        app.settle(300);
        ShadowActivity p = shadowOf(picker);
        shadowOf(host).receiveResult(picker.getIntent(), p.getResultCode(), p.getResultIntent());
        app.settle(500);
    }

    /** The texts of the popup window on screen (a side filter). */
    protected String popupText() {
        StringBuilder sb = new StringBuilder();
        texts(popup(), sb);
        return sb.toString();
    }

    /** Taps the view showing exactly text in the popup window on screen. */
    protected void popupTap(String text) {
        View v = find(popup(), text);
        if (v == null) {
            throw new AssertionError("popup shows no \"" + text + "\":\n" + popupText());
        }
        app.tap(v);
    }

    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null || !p.isShowing()) {
            throw new AssertionError("no popup on screen");
        }
        return p.getContentView();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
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

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static ViewPager pager(View v) {
        if (v instanceof ViewPager && v.isShown()) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
