package com.weltaren.Home;

import static org.junit.Assert.assertEquals;

import com.weltaren.AppTest;

import org.junit.Test;

/** J8: partly paid orders; paying the rest needs the order's own member at the counter. */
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
