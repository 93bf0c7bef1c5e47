package com.weltaren.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.weltaren.AppTest;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Base of the account, home and "me" tests (a tall screen, so lists show all their rows). */
@Config(qualifiers = "w400dp-h1600dp")
public abstract class G1Test extends AppTest {

    /** Logs in and taps the home grid item named name, turning the grid to its page first. */
    protected void openGrid(String name) {
        login();
        tapGrid(name);
    }

    /** Taps the home grid item named name, turning the grid to its page first. */
    protected void tapGrid(String name) {
        ViewPager pager = app.view("viewpager");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            app.settle(200);
            if (app.shows(name) && ((View) app.find(name).getParent().getParent()).getLeft() == pager.getScrollX()) {
                break;
            }
        }
        app.tap(name);
        app.settle(1500);
    }

    /** Logs the staff account in from the login screen (after consent); MainActivity shows. */
    protected void loginAs(String account, String password) {
        app.type("mobile", account);
        app.type("password", password);
        app.settle(500);
        app.tap("登录");
        if (!app.waitFor(() -> app.current() instanceof com.weltaren.MainActivity, 8000)) {
            throw new AssertionError("not logged in: " + toast() + "\n" + app.screenText());
        }
        app.settle(1500);
    }

    /** Logs in, opens the 我的 tab and taps its row named row. */
    protected void openMe(String row) {
        login();
        app.tap("我的");
        app.settle(500);
        app.tap(row);
        app.settle(1500);
    }

    /** Types text into the field and presses the keyboard's search key. */
    protected void search(String idName, String text) {
        EditText e = app.view(idName);
        e.setText(text);
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(1500);
    }

    /** Taps the navigation bar's back item (the screen's own back, not the system key). */
    protected void navBack() {
        android.view.ViewGroup bar = findBar(app.current().getWindow().getDecorView());
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v.isClickable() && v.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams
                    && (((android.widget.FrameLayout.LayoutParams) v.getLayoutParams()).gravity & android.view.Gravity.LEFT) == android.view.Gravity.LEFT) {
                app.tap(v);
                app.settle(500);
                return;
            }
        }
        throw new AssertionError("no back item");
    }

    private static android.view.ViewGroup findBar(View v) {
        if (v instanceof com.lhx.library.widget.NavigationBar) {
            return (android.view.ViewGroup) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.ViewGroup f = findBar(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text in the popup window shown last (a slide-in filter). */
    protected void popupTap(String text) {
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = find(pop.getContentView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the popup");
        }
        app.tap(v);
        app.settle(1000);
    }

    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps text on a screen that returns a result and closes; each screen below that closes in turn gets its result, as on a device. */
    protected void tapReturning(String text) {
        Activity top = app.current();
        app.tap(text);
        app.waitFor(top::isFinishing, 3000);
        app.settle(300);
        while (top.isFinishing() && app.current() != null && app.current() != top) {
            Activity below = app.current();
            ShadowActivity.IntentForResult f;
            while ((f = shadowOf(below).getNextStartedActivityForResult()) != null) {
                mForResult.add(f);
            }
            Integer code = null;
            for (ShadowActivity.IntentForResult r : mForResult) {
                if (r.intent == top.getIntent() || r.intent.toUri(0).equals(top.getIntent().toUri(0))) {
                    code = r.requestCode;
                }
            }
            if (code == null) {
                throw new AssertionError("no screen waits for the result of " + top.getIntent());
            }
            shadowOf(below).callOnActivityResult(code, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            app.settle(1500);
            top = below;
        }
    }

    private final java.util.List<ShadowActivity.IntentForResult> mForResult = new java.util.ArrayList<>();

    /** The scanner on top reads code: it closes and the screen that opened it gets the text. */
    protected void scan(String code) {
        Activity capture = app.current();
        capture.finish();
        app.settle(200);
        shadowOf(app.current()).receiveResult(capture.getIntent(), Activity.RESULT_OK,
                new Intent().putExtra("com.qianseit.EXTRA_ID", code));
        app.settle(1500);
    }
}
