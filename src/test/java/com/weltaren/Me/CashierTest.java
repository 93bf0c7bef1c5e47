/*
 * Tests the keeper's cashier list and the add-cashier application. A new cashier goes into review,
 * so the list count stays at 2 while the application records show the new name. It also checks
 * that the form names the first empty field, that an existing account is refused, and that the
 * records filter by review status.
 */
package com.weltaren.Me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J12: the branch's cashiers, adding one by application, and the application records. */
public class CashierTest extends AppTest {

    @Test
    public void addedCashierWaitsForReviewInTheRecords() {
        openMe("收银员");
        app.expect("共2个收银员");
        assertTrue(app.shows("陈芳") && app.shows("店长") && app.shows("店员"));
        app.tap("添加");
        app.type("account_input", "13811113333");
        app.type("password_input", "123456");
        app.type("name_input", "王五");
        app.type("number_input", "A009");
        app.type("station_input", "导购");
        app.tap("添加员工");
        assertEquals("添加成功,请等待审核", toast());
        // The application is only pending, so the count is still 2.
        app.expect("共2个收银员");
        app.tap("添加");
        app.tap("申请记录");
        app.expect("王五");
        // 张伟 is an earlier record already in the list.
        assertTrue(app.shows("张伟"));
    }

    @Test
    public void firstEmptyFieldIsNamedAndTakenAccountsAreRefused() {
        openMe("收银员");
        app.tap("添加");
        app.type("account_input", "13800000001");
        app.tap("添加员工");
        // Only the account is filled, so the first empty field named is the password.
        assertEquals("请输入密码", toast());
        app.type("password_input", "123456");
        app.type("name_input", "王五");
        app.type("number_input", "A009");
        app.type("station_input", "导购");
        app.tap("添加员工");
        // 13800000001 already has an account, so once the local checks pass the add is refused
        // with a dialog.
        app.expect("该账号已存在");
    }

    @Test
    public void recordsFilterByStatus() {
        openMe("收银员");
        app.tap("添加");
        app.type("account_input", "13811113333");
        app.type("password_input", "123456");
        app.type("name_input", "王五");
        app.type("number_input", "A009");
        app.type("station_input", "导购");
        app.tap("添加员工");
        app.tap("添加");
        app.tap("申请记录");
        app.expect("王五");
        app.tap("筛选");
        app.tap("审核失败");
        app.tap("确定");
        // Filtering to 审核失败 keeps 张伟 and drops the pending 王五.
        app.expect("张伟");
        assertFalse(app.screenText(), app.shows("王五"));
    }
}
