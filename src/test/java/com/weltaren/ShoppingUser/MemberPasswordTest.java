/*
 * Changes both passwords of member 13900000001 from the profile's 修改密码 screen, which openPasswords
 * reaches. It then proves the new values work: the exchange password redeems a coupon in 积分商城, and
 * the pick-up password releases a stored good in 存取货. The confirm button stays disabled until both
 * fields hold text.
 */
package com.weltaren.ShoppingUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.OpenOrder.SalesTest;

import org.junit.Test;

/** J3: changing the member's exchange and pick-up passwords; the new ones then exchange points and pick goods up. */
public class MemberPasswordTest extends SalesTest {

    private void openPasswords() {
        login();
        openGrid("会员登录");
        memberLogin("13900000001");
        openGrid("会员登录");
        app.expect("会员信息");
        app.tap("修改密码");
        app.expect("修改兑换密码");
    }

    @Test
    public void bothPasswordsAreSaved() {
        openPasswords();
        app.type("password_input", "654321");
        app.type("pick_password_input", "111222");
        app.tap("确定");
        app.expect("会员信息");
        assertTrue(toast().contains("修改成功"));
        home();
        openGrid("积分商城");
        app.tap(inRow("10元无门槛券", "change"));
        // 654321, the exchange password set above, is what the coupon exchange accepts.
        app.type("password_input", "654321");
        app.tap("提交");
        app.settle(1500);
        assertEquals("兑换成功", toast());
        home();
        openGrid("存取货");
        app.tap("超薄纸尿裤 L码");
        app.tap(app.view("get_good_action"));
        // 111222, the pick-up password set above, is what releases the stored 超薄纸尿裤 L码.
        app.type("password_input", "111222");
        app.tap("确认取货");
        app.settle(1500);
        assertEquals("取货成功", toast());
    }

    @Test
    public void confirmNeedsBothFields() {
        openPasswords();
        app.type("password_input", "654321");
        // One filled field is not enough; the second one enables confirming.
        assertFalse(app.view("confirm_action").isEnabled());
        app.type("pick_password_input", "111222");
        assertTrue(app.view("confirm_action").isEnabled());
    }
}
