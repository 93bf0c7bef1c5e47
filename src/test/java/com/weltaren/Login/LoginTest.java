/*
 * Drives the staff login screen through the shared AppTest helpers. It checks that the login
 * screen appears after the consent step, that a good login lands on MainActivity's home tab, and
 * that a wrong password stays put. It also covers resetting a forgotten password with the SMS code
 * and logging in with the new one.
 */
package com.weltaren.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;
import com.weltaren.MainActivity;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void startShowsConsentThenLogin() {
        startToLogin();
        assertTrue(app.shows("登录"));
    }

    @Test
    public void staffLoginOpensHomeTab() {
        login();
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.screenText(), app.shows("首页"));
    }

    @Test
    public void wrongPasswordStaysOnLogin() {
        startToLogin();
        app.type("mobile", ACCOUNT);
        app.type("password", "000000");
        app.settle(500);
        app.tap("登录");
        app.settle(1500);
        // The 忘记密码 link only exists on the login screen, so seeing it shows the app did not move
        // on.
        assertFalse(app.current() instanceof MainActivity);
        assertTrue(app.screenText(), app.shows("忘记密码"));
    }

    @Test
    public void forgottenPasswordIsResetByTheSmsCodeAndLogsIn() {
        startToLogin();
        app.tap("忘记密码");
        app.expect("找回密码");
        app.type("acco_forget_phone", ACCOUNT);
        app.tap("获取验证码");
        app.expect("秒后重新获取");
        assertEquals("验证码已发送", toast());
        app.type("acco_forget_sms_code", "000000x");
        app.type("acco_forget_password", "abc123");
        app.tap("确定");
        // The wrong code "000000x" is refused first, so the check is exercised before the real
        // code is typed.
        app.expect("验证码错误");
        app.tap("确定"); // closes the message
        // the code the phone received by SMS: the stand-in's record of it
        app.type("acco_forget_sms_code", app.server.store.find("vcodes", "phone", ACCOUNT).optString("vcode"));
        app.tap("确定");
        // Back on the login screen, so the new password abc123 must now log in.
        app.expect("忘记密码");
        assertEquals("密码重置成功", toast());
        loginAs(ACCOUNT, "abc123");
    }
}
