/*
 * Reviews 南山店's daily income under 单日收入 and submits it. An added other income 废品回收 of 12.5 shows
 * on the day, and the submit goes to review. 提交记录 then lists it as 正在审核 with a detail that can
 * only be viewed. A staff row opens 个人详情 with that person's bills, and the other-income form wants
 * a name before an amount.
 */
package com.weltaren.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J7: review and submit a branch's daily income. */
public class DayIncomeTest extends FinanceAppTest {

    private void openDay() {
        openReports();
        app.tap("单日收入");
        app.expect("南山店");
        assertFalse(app.screenText(), app.shows("分红比例")); // the staff titles are not this list's
        app.tap("南山店");
        app.expect("提交记录");
    }

    @Test
    public void submittedDayShowsInRecords() {
        openDay();
        app.tap("添加其他收入");
        app.type("name_input", "废品回收");
        app.type("money_input", "12.5");
        app.tap(app.view("commit_button"));
        // 确定 confirms the commit dialog; back then returns to the day, where the amount shows as
        // typed, 12.5.
        app.tap("确定");
        app.settle(500);
        app.back();
        app.expect("12.5");
        app.tap("提交");
        app.tap("确定");
        app.settle(1500);
        assertEquals("提交成功，请等待审核", toast());
        app.tap("提交记录");
        app.expect("正在审核");
        // In the records the same amount shows with two decimals, 12.50.
        assertTrue(app.shows("12.50"));
        assertFalse(app.screenText(), app.shows("本周")); // records take the filter, not the periods
        app.tap("正在审核");
        app.expect("12.50");
        app.tap("其他收入");
        app.expect("废品回收");
        assertFalse(app.screenText(), app.shows("添加其他收入")); // view only
    }

    @Test
    public void staffRowShowsPersonBills() {
        openDay();
        app.tap("李明");
        app.expect("个人详情");
        // Both of 李明's bills, +258.00 and +545.90, must show.
        app.expect("+258.00");
        assertTrue(app.shows("+545.90"));
    }

    @Test
    public void otherIncomeNeedsNameThenAmount() {
        openDay();
        app.tap("添加其他收入");
        app.tap(app.view("commit_button"));
        assertEquals("请输入名称", toast());
        app.type("name_input", "废品回收");
        app.tap(app.view("commit_button"));
        // With the name now filled, the check moves on to the amount.
        assertEquals("请输入金额", toast());
    }
}
