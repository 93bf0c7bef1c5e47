package com.weltaren;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.lhx.library.widget.NavigationBar;
import com.weltaren.Home.model.HomeItemInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests: each drives the app through its own screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The seeded staff account (stubs/server/seed.json). */
    public static final String ACCOUNT = "13800000000";
    public static final String PASSWORD = "123456";
    /** The seeded member 张三 (member 101, orders, coupons, stored goods); all passwords 123456. */
    public static final String MEMBER = "13900000001";

    protected AppDriver app;

    @Before
    public void startHost() {
        app = new AppDriver();
    }

    /** Starts the app and accepts the consent dialog: the login screen shows. */
    protected void startToLogin() {
        app.launch();
        app.expect("不同意");
        app.tap("确定");
        app.expect("忘记密码");
    }

    /** Logs the seeded staff in: MainActivity's home tab shows. */
    protected void login() {
        startToLogin();
        loginAs(ACCOUNT, PASSWORD);
    }

    /** Logs the staff account in from the login screen; MainActivity shows. */
    protected void loginAs(String account, String password) {
        app.type("mobile", account);
        app.type("password", password);
        app.settle(500);
        app.tap("登录");
        if (!app.waitFor(() -> app.current() instanceof MainActivity, 8000)) {
            throw new AssertionError("not logged in: " + toast() + "\n" + app.screenText());
        }
        app.settle(1500);
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Taps the home grid item labelled name (logging in first if the app isn't started), turning the grid to it. */
    protected void openGrid(String name) {
        if (app.current() == null) {
            login();
        }
        ViewPager pager = app.view("viewpager");
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            app.settle(200);
            for (int c = 0; c < pager.getChildCount(); c++) {
                GridView grid = (GridView) pager.getChildAt(c);
                for (int i = 0; grid.getLeft() == pager.getScrollX() && i < grid.getCount(); i++) {
                    if (name.equals(((HomeItemInfo) grid.getItemAtPosition(i)).title)) {
                        grid.setSelection(i);
                        app.settle(200);
                        app.tap(grid.getChildAt(i - grid.getFirstVisiblePosition()));
                        app.settle(1500);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no home grid item " + name);
    }

    /** Logs in, opens the 我的 tab and taps its row named row. */
    protected void openMe(String row) {
        login();
        app.tap("我的");
        app.settle(500);
        app.tap(row);
        app.settle(1500);
    }

    /** On the member login screen: logs the member with this mobile in. */
    protected void memberLogin(String mobile) {
        app.expect("会员登录");
        app.type("login_input", mobile);
        app.tap(app.view("login_action"));
        app.settle(1500);
    }

    /** Logs the staff in, then opens grid item name, logging the member with this mobile in on the way. */
    protected void openAsMember(String name, String mobile) {
        login();
        openGrid(name);
        memberLogin(mobile);
        if (app.current() instanceof MainActivity) {
            openGrid(name); // the login went back to the home page: the item opens on a second tap
        }
    }

    /** The scanner on top reads code: it closes and the screen that opened it gets the text. */
    protected void scan(String code) {
        Activity capture = app.current();
        capture.setResult(Activity.RESULT_OK, new Intent().putExtra("com.qianseit.EXTRA_ID", code));
        capture.finish();
        app.settle(1500);
    }

    /** Types text into the field and presses the keyboard's search key. */
    protected void search(String idName, String text) {
        app.type(idName, text);
        ((EditText) app.view(idName)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(1500);
    }

    /** Scrolls the lists and pages on screen down until text shows, as a finger does on a phone's screen. */
    protected void scrollTo(String text) {
        long end = System.currentTimeMillis() + 8000;
        while (!app.shows(text) && System.currentTimeMillis() < end) {
            scrollDown(app.roots().get(0));
            app.settle(100);
        }
        app.expect(text);
    }

    private static void scrollDown(View v) {
        if (v.isShown() && v.canScrollVertically(1)) {
            if (v instanceof AbsListView) {
                ((AbsListView) v).setSelection(((AbsListView) v).getFirstVisiblePosition() + 1);
            } else {
                v.scrollBy(0, v.getHeight() / 3);
            }
            return;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            scrollDown(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Taps the navigation bar's right item. */
    protected void tapNavRight() {
        tapNav(Gravity.RIGHT);
    }

    /** Taps the navigation bar's left item (the screen's own back, not the system key). */
    protected void tapNavLeft() {
        tapNav(Gravity.LEFT);
    }

    private void tapNav(int side) {
        ViewGroup bar = bar(app.current().getWindow().getDecorView());
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v.isClickable() && v.getLayoutParams() instanceof FrameLayout.LayoutParams
                    && (((FrameLayout.LayoutParams) v.getLayoutParams()).gravity & side) == side) {
                app.tap(v);
                app.settle(1000);
                return;
            }
        }
        throw new AssertionError("no navigation item there");
    }

    private static ViewGroup bar(View v) {
        if (v instanceof NavigationBar) {
            return (ViewGroup) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewGroup f = bar(((ViewGroup) v).getChildAt(i));
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
