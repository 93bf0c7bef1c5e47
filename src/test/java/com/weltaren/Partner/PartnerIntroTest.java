/*
 * Opens a member's 会员信息 page (全部会员 → the ￥61.10 row → 更多). A saved remark and group must show in
 * the group list. An empty remark is refused and the page stays open.
 */
package com.weltaren.Partner;

import com.weltaren.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J13: a member's notes and group (会员信息). */
public class PartnerIntroTest extends AppTest {

    private void openIntro() {
        openGrid("我的会员");
        app.tap("全部会员");
        app.expect("13900000001");
        app.tap("￥61.10");
        app.expect("会员详情");
        app.tap("更多");
        app.expect("会员信息");
    }

    @Test
    public void newRemarkAndGroupShowInTheGroupList() {
        openIntro();
        app.type("remark_input", "常客");
        // Tapping VIP, the group shown, opens the 移动分组 picker.
        app.tap("VIP");
        app.expect("移动分组");
        app.tap("新客");
        // The first 保存 closes the picker and only updates member_group; the second saves the page
        // and yields 修改成功.
        app.tap("保存");
        assertEquals("新客", app.<android.widget.TextView>view("member_group").getText().toString());
        app.tap("保存");
        assertEquals("修改成功", toast());
        app.back();
        app.back();
        app.expect("会员管理");
        // The 新客 group must list the member with the remark 常客 beside them.
        app.tap("新客");
        app.expect("13900000001");
        assertTrue(app.shows("常客"));
    }

    @Test
    public void emptyRemarkIsRefused() {
        openIntro();
        app.type("remark_input", "");
        app.tap("保存");
        assertEquals("请输入备注信息", toast());
        assertTrue(app.shows("会员信息"));
    }
}
