/*
 * Moves members between groups from a group's page. 添加成员 lists 未分组成员 and saves the chosen ones
 * into VIP. 选择分组 moves a member out of VIP into 新客. Saving with no member chosen is refused.
 */
package com.weltaren.Partner;

import com.weltaren.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J15: putting members into a group and moving them out. */
public class PartnerMoveTest extends AppTest {

    @Test
    public void addedMemberShowsInTheGroup() {
        openGrid("我的会员");
        app.tap("VIP");
        app.expect("添加成员");
        app.tap("添加成员");
        app.expect("未分组成员");
        // Picks the row showing ￥9.90; afterwards VIP must list 13900000002 next to 13900000001.
        app.tap("￥9.90");
        app.tap("保存");
        assertEquals("添加成功", toast());
        app.back();
        app.back();
        app.expect("会员管理");
        app.tap("VIP");
        app.expect("13900000002");
        assertTrue(app.shows("13900000001"));
    }

    @Test
    public void movedMemberLeavesTheGroup() {
        openGrid("我的会员");
        app.tap("VIP");
        app.expect("13900000001");
        app.tap("选择分组");
        assertFalse(app.shows("全部会员")); // no group to move into
        // Only the text before the first ---- line is checked, so VIP elsewhere on screen does not
        // fail the assertion.
        assertFalse(app.screenText().split("----\n")[0].contains("VIP")); // nor the member's own group
        app.tap("确定");
        assertEquals("请选择分组", toast());
        app.tap("新客");
        app.tap("确定");
        app.settle(500);
        // After the move VIP no longer shows 13900000001; going back to the group list lets 新客 be
        // opened to find it.
        assertFalse(app.shows("13900000001"));
        app.back();
        app.tap("新客");
        app.expect("13900000001");
    }

    @Test
    public void savingWithNothingSelectedIsRefused() {
        openGrid("我的会员");
        app.tap("VIP");
        app.tap("添加成员");
        app.expect("未分组成员");
        app.tap("保存");
        app.expect("请选择会员");
    }
}
