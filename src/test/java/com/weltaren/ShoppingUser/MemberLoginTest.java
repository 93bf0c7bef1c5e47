/*
 * Covers the member login form opened from the 会员登录 grid after the cashier's login(). A known
 * mobile shows its 金卡会员 card on the home screen. The login button waits for input. An unknown
 * mobile is refused. 匿名登录 gives an anonymous account of grade 普通会员.
 */
package com.weltaren.ShoppingUser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.OpenOrder.SalesTest;

import org.junit.Test;

/** J1: the cashier logs a customer in as a member, by mobile or anonymously. */
public class MemberLoginTest extends SalesTest {

    @Test
    public void loginByMobileShowsTheMemberOnTheHomeCard() {
        login();
        openGrid("会员登录");
        memberLogin("13900000001");
        assertTrue(toast().contains("登录成功"));
        app.expect("金卡会员");
        assertTrue(app.shows("13900000001"));
    }

    @Test
    public void emptyMobileKeepsTheLoginButtonDisabled() {
        login();
        openGrid("会员登录");
        assertFalse(app.view("login_action").isEnabled());
        app.type("login_input", "13900000001");
        assertTrue(app.view("login_action").isEnabled());
    }

    @Test
    public void unknownMobileIsRefusedAndNoMemberIsKept() {
        login();
        openGrid("会员登录");
        memberLogin("13912345678");
        // The dialog 还不是会员 refuses the mobile. After closing it and going back, the home card
        // shows no 金卡会员.
        app.expect("还不是会员");
        app.tap("确定");
        app.back();
        app.expect("首页");
        assertFalse(app.shows("金卡会员"));
    }

    @Test
    public void anonymousLoginShowsAnAnonymousAccount() {
        login();
        openGrid("会员登录");
        app.tap("匿名登录");
        app.expect("匿名账户");
        assertTrue(app.shows("普通会员"));
    }
}
