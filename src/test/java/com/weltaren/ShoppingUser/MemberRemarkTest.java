/*
 * Edits the branch's remark for member 13900000001, opened from the profile's 会员备注 row, then
 * reopens it to see what was stored. One test picks a birthday in the date dialog and types a
 * name. The other picks a work type, cancels the pick and submits.
 */
package com.weltaren.ShoppingUser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.OpenOrder.SalesTest;

import org.junit.Test;

/** J4: the branch's remarks about a member (the mother/baby profile: dates and typed fields). */
public class MemberRemarkTest extends SalesTest {

    @Test
    public void aPickedBirthdayIsSavedAndShownNextTime() {
        login();
        openGrid("会员登录");
        memberLogin("13900000001");
        openGrid("会员登录");
        app.expect("会员备注");
        app.tap("会员备注");
        // The stored date 2024-05-01 showing means the remark has loaded before the birthday is
        // picked.
        app.expect("2024-05-01");
        app.tap("请选择妈妈生日");
        app.date(1990, 3, 8);
        app.tap("OK"); // the platform's picker, in the phone's language
        app.type("mom_name_input", "李芳");
        app.tap("提交");
        app.settle(1000);
        assertTrue(toast().contains("修改成功"));
        app.back();
        app.expect("会员信息");
        app.tap("会员备注");
        // The picked date(1990, 3, 8) reads back as 1990-03-08, alongside the typed name.
        app.expect("1990-03-08");
        assertTrue(app.shows("李芳"));
    }

    @Test
    public void aCancelledWorkPickIsNotSaved() {
        login();
        openGrid("会员登录");
        memberLogin("13900000001");
        openGrid("会员登录");
        app.tap("会员备注");
        app.expect("上班");
        app.tap(app.view("work_type"));
        app.drag("branch_loop_view", 0, -200); // on to 其他
        // 取消 drops the dragged choice, so the submit, which still succeeds, keeps 上班 and not 其他.
        app.tap("取消");
        app.tap("提交");
        app.settle(1000);
        assertTrue(toast().contains("修改成功"));
        app.back();
        app.tap("会员备注");
        app.expect("上班");
        assertFalse(app.shows("其他"));
    }
}
