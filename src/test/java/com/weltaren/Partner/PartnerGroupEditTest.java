/*
 * Edits member groups from 我的会员 → 编辑分组. It adds 宝妈 and renames it 宝妈群, and refuses a delete with
 * nothing selected before deleting VIP. It also refuses an empty or already used group name. After
 * deleting VIP, the test checks that a member who was in it now reads 未分组 on 会员信息.
 */
package com.weltaren.Partner;

import com.weltaren.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J14: organising the member groups (编辑分组). */
public class PartnerGroupEditTest extends AppTest {

    private void openEdit() {
        openGrid("我的会员");
        app.tap("编辑分组");
        // 删除 on screen marks the edit page as open.
        app.expect("删除");
    }

    @Test
    public void addedAndRenamedGroupShowsInTheGroupList() {
        openEdit();
        app.tap("添加");
        app.type("cate_name_input", "宝妈");
        app.tap("确定");
        assertEquals("添加成功", toast());
        // Tapping the new group selects it, and 重命名 then acts on that selection.
        app.tap("宝妈");
        app.tap("重命名");
        app.type("cate_name_input", "宝妈群");
        app.tap("确定");
        assertEquals("修改成功", toast());
        app.back();
        app.expect("会员管理");
        assertTrue(app.shows("宝妈群"));
    }

    @Test
    public void deleteNeedsASelectionAndUngroupsTheMembers() {
        openEdit();
        app.tap("删除");
        assertEquals("请选择需要删除的分组", toast());
        app.tap("VIP");
        app.tap("删除");
        app.expect("是否确定删除分组");
        app.tap("确定");
        assertEquals("删除成功", toast());
        // Two backs leave the edit page and the group list, so 我的会员 is reopened from the grid to
        // load the list without VIP.
        app.back();
        app.back();
        openGrid("我的会员");
        app.expect("全部会员");
        assertFalse(app.shows("VIP"));
        app.tap("全部会员");
        app.tap("￥61.10");
        app.tap("更多");
        app.expect("未分组");
    }

    @Test
    public void duplicateGroupNameIsRefused() {
        openEdit();
        app.tap("添加");
        app.tap("确定");
        assertEquals("请输入分类名称", toast());
        // 新客 already exists, so the name is refused with a message on screen.
        app.type("cate_name_input", "新客");
        app.tap("确定");
        app.expect("分组名称已存在");
    }
}
