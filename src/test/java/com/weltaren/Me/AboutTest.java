package com.weltaren.Me;

import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J14: the about screen shows the service contacts from the server. */
public class AboutTest extends AppTest {

    @Test
    public void showsServiceWeChatPhoneAndVersion() {
        openMe("关于贝王云店");
        app.expect("weltaren_service");
        assertTrue(app.screenText(), app.shows("400-000-0000") && app.shows("http://www.shop.example"));
        assertTrue(app.screenText(), app.shows("V" + app.current().getString(com.weltaren.R.string.app_version_name)));
    }
}
