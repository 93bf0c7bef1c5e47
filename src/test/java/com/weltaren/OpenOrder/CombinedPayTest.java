/*
 * Pays a 328.00 order from a member whose 50.00 deposit falls short. The deposit is spent behind
 * the pay password, and the remaining 278.00 is taken by another method. That can be cash at once,
 * or card later from the 部分付款 list after the page is left unpaid.
 */
package com.weltaren.OpenOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J11: combined payment: the short deposit first, the rest by another method (also for a pending order). */
public class CombinedPayTest extends SalesTest {

    /** Pays 有机奶粉 (328.00) for 陈芳, whose deposit is 50.00: the combined page remains. */
    private void payDepositPart() {
        payBy("13800000001", "预存款");
        app.expect("不足以支付此订单，是否使用组合支付");
        app.tap("确定");
        app.expect("请输入6位支付密码");
        app.type("pay_password_input", "123456");
        app.expect("继续收款");
        app.expect("已使用预存款支付￥50.00");
    }

    @Test
    public void combinedPayTakesTheDepositThenCash() {
        payDepositPart();
        app.tap("继续支付");
        // With no method picked, 继续支付 is refused.
        assertEquals("请选择支付方式", toast());
        app.tap("现金");
        app.tap("继续支付");
        app.expect("现金收款");
        keys("2", "0", "0");
        app.tap(app.view("checkout_finish"));
        // 200 is below the 278.00 still owed; the extra 0 below makes the entry 2000, which covers
        // it.
        assertEquals("实收金额不足", toast());
        keys("0");
        app.tap(app.view("checkout_finish"));
        app.settle(1500);
        app.expect("支付完成");
        assertTrue(app.shows("278"));
    }

    @Test
    public void aLeftPartPaymentIsFinishedFromThePendingList() {
        payDepositPart();
        app.tap("打印小票");
        // Printing is blocked while the order is only part-paid.
        assertEquals("请先完成支付", toast());
        app.back();
        app.settle(300);
        app.expect("支付未完成，确定返回吗？");
        app.tap("确定");
        home();
        openGrid("部分付款");
        // The pending list shows what is still owed: 328.00 less the 50.00 deposit.
        app.expect("￥278.00");
        app.tap("去支付");
        app.expect("继续收款");
        app.tap("刷卡");
        app.tap("继续支付");
        app.expect("支付完成");
        assertTrue(app.shows("278"));
    }
}
