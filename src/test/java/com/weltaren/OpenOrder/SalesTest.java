package com.weltaren.OpenOrder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.weltaren.AppTest;

import org.robolectric.annotation.Config;

/** Base of the sales tests: home grid, member login at the counter, the scanner. */
@Config(qualifiers = "w400dp-h1600dp")
public abstract class SalesTest extends AppTest {

    /** Taps the home grid item named name, turning the grid to its page first. */
    protected void openGrid(String name) {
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

    /** On the member login screen: logs the member with this mobile in. */
    protected void memberLogin(String mobile) {
        app.expect("会员登录");
        Activity login = app.current();
        app.type("login_input", mobile);
        app.tap(app.view("login_action"));
        app.settle(1500);
        returnResult(login);
    }

    /** Hands the result of the finished activity a to the screen now on top, as Android would. */
    protected void returnResult(Activity a) {
        if (a.isFinishing() && shadowOf(a).getResultCode() == Activity.RESULT_OK) {
            shadowOf(app.current()).receiveResult(a.getIntent(), Activity.RESULT_OK, shadowOf(a).getResultIntent());
            app.settle(1500);
        }
    }

    /** Logs the staff in, then opens grid item name, logging the member in on the way. */
    protected void openAsMember(String name, String mobile) {
        login();
        openGrid(name);
        memberLogin(mobile);
    }

    /** Logs the staff in and opens 开单 (智慧购) for the member with this mobile. */
    protected void openOrder(String mobile) {
        openAsMember("开单", mobile);
        app.expect("智慧购");
        app.settle(500);
    }

    /** Taps the view with id idName inside the list row that shows text. */
    protected void tapInRow(String text, String idName) {
        View v = app.find(text);
        int id = v.getResources().getIdentifier(idName, "id", v.getContext().getPackageName());
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        app.tap(v.findViewById(id));
        app.settle(1000);
    }

    /** 开单 for the member with 有机奶粉 (328.00) in the cart, on the payment page with method picked. */
    protected void payBy(String mobile, String method) {
        openOrder(mobile);
        tapInRow("有机奶粉 800g", "good_plus");
        app.tap(app.view("finish_select"));
        app.expect("结算信息");
        app.settle(500);
        app.tap("提交");
        app.expect("支付方式");
        app.tap(method);
        app.tap(app.view("save_action"));
        app.settle(1500);
    }

    /** Taps the cash keypad's keys. */
    protected void keys(String... keys) {
        for (String k : keys) {
            app.tap(k);
        }
        app.settle(500);
    }

    /** Closes the screens above the home page. */
    protected void home() {
        while (!(app.current() instanceof com.weltaren.MainActivity)) {
            app.current().finish();
            app.settle(300);
        }
    }

    /** Leaves the pay screens for home and opens the member's profile. */
    protected void openProfile() {
        home();
        openGrid("会员登录");
        app.expect("会员信息");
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
