package com.weltaren.ShoppingUser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.OpenOrder.SalesTest;

import org.junit.Test;

/** J3: changing the member's exchange and pick-up passwords. */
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
    }

    @Test
    public void confirmNeedsBothFields() {
        openPasswords();
        app.type("password_input", "654321");
        assertFalse(app.view("confirm_action").isEnabled());
        app.type("pick_password_input", "111222");
        assertTrue(app.view("confirm_action").isEnabled());
    }
}
