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
