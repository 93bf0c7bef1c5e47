package com.weltaren.appInitialization;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.MainActivity;
import com.weltaren.AppTest;

import org.junit.Test;

/** J1: a later start skips the consent and logs the saved account in silently. */
public class StartTest extends AppTest {

    @Test
    public void secondStartLogsInWithoutAskingAgain() {
        login();
        app.restart();
        assertFalse(app.shows("不同意"));
        assertTrue(app.waitFor(() -> app.current() instanceof MainActivity && app.shows("南山店"), 8000));
        assertFalse(app.screenText(), app.shows("忘记密码"));
    }
}
