/*
 * Tests store info under 我的. The keeper's contact form is saved and read back after logging out
 * and in. The form refuses a save with no change and a bad mobile, and asks before leaving
 * unsaved. The store QR poster is saved as an image.
 */
package com.weltaren.Me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** J13: store info, the keeper's contact details and the store QR poster. */
public class StoreInfoTest extends AppTest {

    @Test
    public void savedOwnerDetailsComeBackFromTheServer() {
        openMe("门店信息");
        app.expect("南山店");
        app.tap("店主信息");
        app.type("link_man_input", "李店长");
        app.type("zip_code_input", "518001");
        app.tap("确定");
        assertEquals("修改成功", toast());
        // Two backs leave the owner form and store info to reach the 我的 list, where logout is.
        app.back();
        app.back();
        app.scrollTo("退出登录");
        app.tap("退出登录");
        app.tap("确定");
        // Logging out and in again means the form is filled from the server, not from what this
        // screen kept.
        loginAs(ACCOUNT, PASSWORD);
        app.tap("我的");
        app.tap("门店信息");
        app.tap("店主信息");
        assertEquals("李店长", app.<android.widget.EditText>view("link_man_input").getText().toString());
        assertEquals("518001", app.<android.widget.EditText>view("zip_code_input").getText().toString());
    }

    @Test
    public void ownerFormRefusesNoChangeAndBadMobileAndAsksBeforeLeaving() {
        openMe("门店信息");
        app.tap("店主信息");
        // An untouched form is refused before any field is validated.
        app.tap("确定");
        assertEquals("信息无需保存", toast());
        app.type("mobile_input", "12345");
        app.tap("确定");
        assertEquals("请输入有效的手机号码", toast());
        // Leaving with the edited mobile brings up the unsaved-change prompt; 返回 confirms it and
        // lands on store info, where 门店二维码 is.
        app.tapNavLeft();
        app.expect("您修改的信息尚未保存，确定返回吗？");
        app.tap("返回");
        app.expect("门店二维码");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // saving decodes the written JPEG
    public void posterShowsTheBranch() {
        openMe("门店信息");
        app.tap("门店二维码");
        app.expect("保存二维码");
        assertTrue(app.screenText(), app.shows("南山店") && app.shows("分享给微信好友"));
        app.tap("保存二维码");
        app.settle(1000);
        assertEquals("保存成功", toast());
    }
}
