package com.weltaren;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests: each drives the app through its own screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The seeded staff account (stubs/server/seed.json). */
    public static final String ACCOUNT = "13800000000";
    public static final String PASSWORD = "123456";

    protected AppDriver app;

    @Before
    public void startHost() {
        app = new AppDriver();
    }

    /** Starts the app and accepts the consent dialog: the login screen shows. */
    protected void startToLogin() {
        app.launch();
        app.expect("不同意");
        app.tap("确定");
        app.expect("忘记密码");
    }

    /** Logs the seeded staff in: MainActivity's home tab shows. */
    protected void login() {
        startToLogin();
        app.type("mobile", ACCOUNT);
        app.type("password", PASSWORD);
        app.settle(500);
        app.tap("登录");
        if (!app.waitFor(() -> app.current() instanceof MainActivity, 8000)) {
            throw new AssertionError("not logged in: " + toast() + "\n" + app.screenText());
        }
        app.settle(1500);
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
