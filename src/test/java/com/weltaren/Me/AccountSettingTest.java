/*
 * Covers the keeper's account settings reached from the 我的 tab. A renamed shop must show on the
 * home tab, and a changed password must be the one that logs in after logging out. The password
 * form's checks are tested in the order it makes them. A resignation request must carry a reason
 * before it is sent.
 */
package com.weltaren.Me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaren.MainActivity;
import com.weltaren.AppTest;

import org.junit.Test;

/** J11: account settings: shop name, password, resignation. */
public class AccountSettingTest extends AppTest {

    @Test
    public void renamedShopShowsOnTheHomeTab() {
        openMe("账号设置");
        app.expect("13800000000");
        app.tap("门店名称");
        app.type("name_input", "明明母婴店");
        app.tap("完成");
        assertEquals("保存成功", toast());
        app.expect("明明母婴店");
        app.back();
        app.tap("首页");
        app.settle(1500);
        // The home tab must pick up the name saved on the settings screen.
        app.expect("明明母婴店");
    }

    @Test
    public void newPasswordIsTheOneThatLogsIn() {
        openMe("账号设置");
        app.tap("修改密码");
        app.type("origin_password", PASSWORD);
        app.type("new_password", "654321");
        app.type("confirm_password", "654321");
        app.tap("确定");
        app.expect("修改密码成功");
        app.tap("确定");
        app.back();
        app.scrollTo("退出登录");
        app.tap("退出登录");
        app.tap("确定");
        app.expect("忘记密码");
        loginAs(ACCOUNT, "654321");
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void passwordFormIsChecked() {
        openMe("账号设置");
        app.tap("修改密码");
        app.type("origin_password", PASSWORD);
        // Checks run in order: length first (5 characters is below 6), then the confirmation
        // match. The old password is checked last, and a wrong one is answered with a dialog
        // rather than a toast.
        app.type("new_password", "12345");
        app.tap("确定");
        assertEquals("请输入不少于6位的新密码", toast());
        app.type("new_password", "654321");
        app.type("confirm_password", "654322");
        app.tap("确定");
        assertEquals("两次密码输入不一致", toast());
        // Making the confirmation match again while the old password is wrong isolates that last
        // check.
        app.type("origin_password", "000000");
        app.type("confirm_password", "654321");
        app.tap("确定");
        app.expect("旧密码错误");
    }

    @Test
    public void resignationNeedsAReasonThenIsSent() {
        openMe("账号设置");
        app.tap("离职申请");
        app.expect("13800000000");
        app.tap("提交申请");
        assertEquals("请输入离职原因", toast());
        app.type("reason_input", "回老家");
        app.tap("提交申请");
        assertEquals("申请成功,请等待审核", toast());
        // After a successful application the form closes back onto the settings list.
        app.expect("修改密码");
    }
}
