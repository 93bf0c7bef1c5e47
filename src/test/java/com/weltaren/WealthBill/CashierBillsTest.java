/*
 * Opens cashier 陈芳's bills through 我的 and 收银员, and checks which amounts the default period and the
 * 本月 period list.
 */
package com.weltaren.WealthBill;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.Report.FinanceAppTest;

import org.junit.Test;

/** J10: one cashier's bills. */
public class CashierBillsTest extends FinanceAppTest {

    @Test
    public void cashierShowsOwnBills() {
        login();
        app.tap("我的");
        app.tap("收银员");
        app.tap("陈芳");
        app.expect("￥51.20");
        assertFalse(app.shows("￥198.00"));
        // 本月 widens the list: ￥198.00 appears and ￥51.20 stays.
        app.tap("本月");
        app.expect("￥198.00");
        assertTrue(app.shows("￥51.20"));
    }
}
