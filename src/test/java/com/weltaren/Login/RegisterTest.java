/*
 * Walks the counter's member registration wizard. Step one takes the phone and the agreement, step
 * two the SMS code and step three a password; then the customer logs in by phone alone on the
 * member login screen. openRegister reaches step one from the home grid. The other tests check
 * what blocks each step, and that back returns from step two to step one.
 */
package com.weltaren.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J3: a customer registers by phone from the counter's member login, then logs in with it. */
public class RegisterTest extends AppTest {

    /**
     * Each test starts here, on step one with the agreement visible.
     */
    private void openRegister() {
        openGrid("会员登录");
        app.tap("注册");
        app.expect("同意协议");
    }

    @Test
    public void registeredPhoneLogsInAtTheCounter() {
        openRegister();
        app.type("register_step_one_phone", "13912345678");
        app.tap("下一步");
        app.expect("请输入短信验证码");
        // the code the phone received by SMS
        String sms = app.current().getIntent().getStringExtra("REGISTERPHONEVCODE");
        app.type("register_step_two_code", sms);
        app.tap("下一步");
        app.type("register_step_three_password", "abc123");
        app.tap("完成");
        assertEquals("注册成功", toast());
        // After 注册成功 the wizard closes onto the member login screen, which asks only for the phone
        // number.
        app.expect("匿名登录");
        app.type("login_input", "13912345678");
        app.tap("登录");
        app.settle(1500);
        assertEquals("登录成功", toast());
        app.expect("首页"); // the login closes on the home page
        assertTrue(app.current() instanceof com.weltaren.MainActivity);
        app.expect("13912345678");
        // The member's header replaces the anonymous one, so 匿名账户 must be gone.
        assertFalse(app.shows("匿名账户"));
    }

    @Test
    public void badPhoneOrUncheckedAgreementKeepsNextOff() {
        openRegister();
        app.type("register_step_one_phone", "1391234");
        // Seven digits are too short for a mobile number, so 下一步 stays disabled.
        assertFalse(app.view("register_step_one_commit").isEnabled());
        app.type("register_step_one_phone", "13912345678");
        // The agreement starts checked, so this tap unchecks it; even a valid 11-digit phone then
        // leaves 下一步 disabled.
        app.tap("同意协议");
        assertFalse(app.view("register_step_one_commit").isEnabled());
    }

    @Test
    public void registeredPhoneIsRefused() {
        openRegister();
        // 13900000001 is already a member, so step one refuses it and the wizard never reaches the
        // code step.
        app.type("register_step_one_phone", "13900000001");
        app.tap("下一步");
        app.expect("该手机号已注册会员");
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        openRegister();
        app.type("register_step_one_phone", "13912345678");
        app.tap("下一步");
        app.expect("请输入短信验证码");
        app.type("register_step_two_code", "000000x");
        app.tap("下一步");
        assertEquals("验证码错误", toast());
    }

    @Test
    public void backFromTheCodeStepReturnsToThePhoneStep() {
        openRegister();
        app.type("register_step_one_phone", "13912345678");
        app.tap("下一步");
        app.expect("请输入短信验证码");
        app.back();
        app.expect("同意协议");
    }
}
