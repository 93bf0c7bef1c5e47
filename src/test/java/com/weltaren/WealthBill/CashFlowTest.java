/*
 * Opens the cash flow under 分红账户 in the reports. It then opens the ￥418.00 bill's detail and
 * filters the flow by payment method.
 */
package com.weltaren.WealthBill;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.Report.FinanceAppTest;

import org.junit.Test;

/** J8: the cash flow (流水) and a bill's detail. */
public class CashFlowTest extends FinanceAppTest {

    @Test
    public void cashFlowOpensBillDetail() {
        openReports();
        tapMenu("分红账户");
        app.expect("￥418.00");
        app.tap("￥418.00");
        app.expect("账单详情");
        app.expect("有机奶粉 800g");
        assertTrue(app.shows("20261210000003"));
        // Finding 米粉 原味 by scrolling shows the bill's goods go beyond 有机奶粉 800g.
        app.scrollTo("米粉 原味");
    }

    @Test
    public void filterByPaymentKeepsOnlyThatPayment() {
        openReports();
        tapMenu("分红账户");
        app.expect("￥418.00");
        app.tap("筛选");
        app.settle(1000);
        app.tap("支付宝");
        app.tap("确定");
        app.settle(1500);
        // With 支付宝 picked, the ￥258.00 entry stays and the ￥418.00 one leaves.
        assertTrue(app.screenText(), app.shows("￥258.00"));
        assertFalse(app.shows("￥418.00"));
    }
}
