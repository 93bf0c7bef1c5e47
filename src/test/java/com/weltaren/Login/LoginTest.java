package com.weltaren.Login;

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
        assertFalse(app.current() instanceof MainActivity);
        assertTrue(app.screenText(), app.shows("忘记密码"));
    }
}
