package com.weltaren;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.weltaren.Home.model.HomeItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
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

    @After
    public void closeApp() {
        app.close();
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
        for (int i = 0; i < pager.getAdapter().getCount() && pager.getCurrentItem() > 0; i++) {
            app.swipe(pager, pager.getWidth() / 2, 0); // back to the first page
        }
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            for (int c = 0; c < pager.getChildCount(); c++) {
                GridView grid = (GridView) pager.getChildAt(c);
                for (int i = 0; grid.getLeft() == pager.getScrollX() && i < grid.getCount(); i++) {
                    if (name.equals(((HomeItemInfo) grid.getItemAtPosition(i)).title)) {
                        app.scrollTo(grid, i);
                        app.tap(grid.getChildAt(i - grid.getFirstVisiblePosition()));
                        app.settle(1500);
                        return;
                    }
                }
            }
            app.swipe(pager, -pager.getWidth() / 2, 0); // the next page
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

    /**
     * Logs the staff in, then opens grid item name (开单, 扫码购, 积分商城, 会员充值), logging the member with this mobile
     * in on the way: the login hands its result to the home page, which goes on to the item's screen.
     */
    protected void openAsMember(String name, String mobile) {
        login();
        openGrid(name);
        memberLogin(mobile);
    }

    /**
     * The list row (an adapter's or a recycler's item) that shows text, exactly or else within its text (a field's
     * text aside), top window first, once it shows; where no list holds the text, the window part that shows it.
     */
    protected View row(String text) {
        View[] found = new View[1];
        if (!app.waitFor(() -> (found[0] = findRow(text)) != null
                || app.findOrNull(text) != null && (found[0] = findRow(text)) != null, 8000)) {
            throw new AssertionError("no row shows \"" + text + "\":\n" + app.screenText());
        }
        return found[0];
    }

    /** The view with the id name in the row that shows text. */
    protected <T extends View> T inRow(String text, String idName) {
        return app.near(row(text), idName);
    }

    private View findRow(String text) {
        for (boolean exact : new boolean[] {true, false}) {
            List<View> shown = new ArrayList<>();
            for (View root : app.roots()) {
                texts(root, text, exact, shown);
            }
            for (View v : shown) {
                while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)
                        && !(v.getParent() instanceof RecyclerView)) {
                    v = (View) v.getParent();
                }
                if (v.getParent() instanceof View) {
                    return v;
                }
            }
            if (!shown.isEmpty()) {
                return shown.get(0).getRootView();
            }
        }
        return null;
    }

    private static void texts(View v, String text, boolean exact, List<View> into) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && !(v instanceof EditText)) {
            String t = ((TextView) v).getText().toString();
            if (exact ? t.equals(text) : t.contains(text)) {
                into.add(v);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), text, exact, into);
        }
    }

    /** The scanner on top reads code: it closes and the screen that opened it gets the text. */
    protected void scan(String code) {
        app.scan(code);
    }

    /** Types text into the field and presses the keyboard's action key (search). */
    protected void search(String idName, String text) {
        app.type(idName, text);
        app.ime(idName);
    }
}
