package com.weltaren.OpenOrder;

import com.weltaren.AppTest;

/** Base of the sales tests: 开单 for a member, payment, the cash keypad. */
public abstract class SalesTest extends AppTest {

    /** Logs the staff in and opens 开单 (智慧购) for the member with this mobile. */
    protected void openOrder(String mobile) {
        openAsMember("开单", mobile);
        app.expect("智慧购");
        app.settle(500);
    }

    /** 开单 for the member with 有机奶粉 (328.00) in the cart, on the payment page with method picked. */
    protected void payBy(String mobile, String method) {
        openOrder(mobile);
        submitCart();
        app.expect("支付方式");
        app.tap(method);
        app.tap(app.view("save_action"));
        app.settle(1500);
    }

    /** Adds 有机奶粉 to the open order's cart and submits the checkout. */
    protected void submitCart() {
        app.tap(inRow("有机奶粉 800g", "good_plus"));
        app.tap(app.view("finish_select"));
        app.expect("结算信息");
        app.settle(500);
        app.tap("提交");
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
}
