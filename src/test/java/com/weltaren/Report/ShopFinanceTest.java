/*
 * Opens a branch's books from the 数据 tab (门店财务 or 对账, then 南山店) and records entries. An expense of
 * 88 with remark 打印纸 shows as -88.00, and an empty form never reaches the confirm text. A new 对账
 * entry of 66 shows as +66.00 and can be cancelled from its row's menu, leaving -3200.00 in place.
 */
package com.weltaren.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J5: the store's finance report and statement: add and cancel records. */
public class ShopFinanceTest extends FinanceAppTest {

    private void openBranch(String entry) {
        openReports();
        app.tap(entry);
        app.expect("南山店");
        app.tap("南山店");
        app.settle(1000);
    }

    @Test
    public void addedExpenseShowsInFinanceList() {
        openBranch("门店财务");
        app.expect("-420.50");
        // output_type opens the entry form; tapping income_type afterwards brings back the list
        // where the new record is checked.
        app.tap(app.view("output_type"));
        app.type("outcome_input", "88");
        app.type("outcome_remark_input", "打印纸");
        app.tap(app.view("record_commit"));
        app.tap("确定");
        app.settle(1500);
        assertEquals("记账成功", toast());
        app.tap(app.view("income_type"));
        app.expect("-88.00");
        assertTrue(app.shows("打印纸"));
    }

    @Test
    public void emptyFormSubmitsNothing() {
        openBranch("门店财务");
        app.tap(app.view("output_type"));
        app.settle(500);
        app.tap(app.view("record_commit"));
        // The confirm text stays absent, which is taken to show the empty commit went no further.
        assertFalse(app.screenText(), app.shows("小时内在账单页面撤销"));
    }

    @Test
    public void newStatementRecordCanBeCancelled() {
        openBranch("对账");
        app.expect("-3200.00");
        app.tap(app.view("output_type"));
        app.type("income_input", "66");
        app.tap(app.view("record_commit"));
        app.tap("确定");
        app.settle(1500);
        app.tap(app.view("income_type"));
        app.expect("+66.00");
        // The drag is 200 to the left with no vertical move, starting on the +66.00 text.
        app.swipe(app.find("+66.00"), -200, 0); // the row's menu
        app.tap("取消");
        app.tap("确定");
        app.settle(1500);
        assertEquals("撤销成功", toast());
        assertFalse(app.screenText(), app.shows("+66.00"));
        // The cancelled entry is gone while the earlier -3200.00 remains.
        assertTrue(app.shows("-3200.00"));
    }
}
