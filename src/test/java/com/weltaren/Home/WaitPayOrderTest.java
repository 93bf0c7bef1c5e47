package com.weltaren.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J8: partly paid orders; paying the rest needs the order's own member at the counter; WeChat leaves it unpaid. */
public class WaitPayOrderTest extends AppTest {

    /** Logs the customer in through the home grid's 会员登录 and comes back to the home tab. */
    private void customerLogin(String mobile) {
        openGrid("会员登录");
        memberLogin(mobile);
        app.expect("首页");
    }

    @Test
    public void orderOfTheLoggedInMemberOpensThePayScreen() {
        customerLogin("13900000001");
        openGrid("部分付款");
        app.expect("20261210000003");
        app.tap("去支付");
        app.expect("218.00");
        app.tap("微信");
        app.tap(app.view("keep_check_out"));
        assertTrue(app.waitFor(() -> "支付失败".equals(toast()), 8000)); // no WeChat app here: not paid
        app.tapNavLeft();
        app.tap("确定"); // 支付未完成，确定返回吗？
        app.expect("20261210000003");
        app.tap("去支付");
        app.expect("218.00");
    }

    @Test
    public void payWithoutMemberAsksForLogin() {
        openGrid("部分付款");
        app.expect("20261210000003");
        app.tap("去支付");
        assertEquals("请先登录购买会员", toast());
        app.expect("匿名登录");
    }

    @Test
    public void payWithAnotherMemberIsRefused() {
        customerLogin("13900000002");
        openGrid("部分付款");
        app.expect("20261210000003");
        app.tap("去支付");
        assertEquals("请登录该订单的会员账号", toast());
    }
}
