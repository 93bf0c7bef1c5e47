/*
 * Drills into dividends from the 数据 tab. 销售分红 goes from a staff member to 分红详情, then a day, an
 * order and its goods. 团队分红 lists 陈芳 but leaves 李明 out. The staff search refuses an empty name and
 * otherwise filters by name, and a custom range wants both dates.
 */
package com.weltaren.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J4: sales and team dividends, drilled down to days, orders and goods. */
public class DividendTest extends FinanceAppTest {

    @Test
    public void salesDividendDrillsDownToOrderGoods() {
        openReports();
        tapMenu("销售分红");
        app.expect("陈芳");
        app.tap("李明");
        app.expect("分红详情");
        // The day row holds order 20261214000005, whose row then opens 订单详情.
        app.tap("2026-12-14");
        app.expect("20261214000005");
        app.tap("20261214000005");
        app.expect("订单详情");
        app.expect("金装奶粉 900g");
    }

    @Test
    public void teamDividendListsOnlyLowerStaff() {
        openReports();
        tapMenu("团队分红");
        app.expect("陈芳");
        assertFalse(app.screenText(), app.shows("李明"));
    }

    @Test
    public void staffSearchFiltersAndEmptySearchShowsHint() {
        openReports();
        tapMenu("销售分红");
        app.expect("陈芳");
        search("search_text", "");
        assertEquals("请输入员工姓名", toast());
        // The keyword 陈 keeps 陈芳 and drops 李明.
        search("search_text", "陈");
        assertTrue(app.shows("陈芳"));
        assertFalse(app.screenText(), app.shows("李明"));
    }

    @Test
    public void customRangeNeedsBothDates() {
        openReports();
        tapMenu("销售分红");
        app.tap("李明");
        app.tap(app.view("begin_time_view"));
        // Confirming after opening only the begin date leaves the range incomplete, which gives
        // 请选择时间.
        app.tap("确定");
        assertEquals("请选择时间", toast());
    }
}
