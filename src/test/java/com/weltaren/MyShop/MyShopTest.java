/*
 * Covers 我的云店: the home shows the shop and branch names, and the shop can be renamed through 店铺装修
 * and applied. An empty name is refused, and leaving decoration unsaved asks first. The share card
 * saves its QR code. renameInDecoration leaves the name typed but unconfirmed on the 店铺名称 page, so
 * each test decides how to finish.
 */
package com.weltaren.MyShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.weltaren.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** J28 cloud shop home; J29 decorating the shop (name) and saving; J30 the shop QR card. */
public class MyShopTest extends AppTest {

    private void renameInDecoration(String name) {
        openGrid("我的云店");
        app.tap(app.view("decorate_shop"));
        app.expect("店铺装修");
        app.tap(app.view("edit")); // the shop header's edit
        app.expect("编辑资料");
        app.tap("修改名称");
        app.expect("店铺名称");
        app.type("name_input", name);
    }

    @Test
    public void homeShowsShopAndBranchName() {
        openGrid("我的云店");
        app.expect("我的云店");
        assertTrue(app.screenText(), app.shows("李明的小店"));
        assertTrue(app.shows("南山店"));
    }

    @Test
    public void appliedNewNameShowsOnShopHome() {
        renameInDecoration("明明母婴");
        // The first 完成 confirms the name page and the second leaves 编辑资料, back on 店铺装修 with the
        // new name shown but not yet applied.
        app.tap("完成");
        app.tap("完成");
        app.expect("明明母婴");
        app.tap("应用");
        app.expect("我的云店");
        // Only 应用 saves the decoration; the toast and the name on the shop home confirm it.
        assertEquals("保存成功", toast());
        app.expect("明明母婴");
    }

    @Test
    public void emptyShopNameIsRefused() {
        renameInDecoration("");
        app.tap("完成");
        assertEquals("请输入店铺名称", toast());
        // The empty name keeps the 店铺名称 page open.
        assertTrue(app.shows("店铺名称"));
    }

    @Test
    public void leavingWithUnsavedChangeAsks() {
        renameInDecoration("明明母婴");
        app.tap("完成");
        app.tap("完成");
        // The back icon has no text, so it is reached as the third child of the title bar that
        // holds 店铺装修.
        ViewGroup bar = (ViewGroup) app.find("店铺装修").getParent();
        app.tap(bar.getChildAt(2)); // the back icon
        assertTrue(app.screenText(), app.shows("你有变更还没保存，确定返回吗？"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // saving decodes the written JPEG
    public void shareCardShowsShopAndSavesQrCode() {
        openGrid("我的云店");
        app.tap(app.view("share_shop"));
        app.expect("分享店铺");
        assertTrue(app.shows("李明的小店"));
        app.tap("保存二维码");
        app.settle(1000);
        assertEquals("保存成功", toast());
    }
}
