/*
 * Starts returns from the home grid's 退货 for the member's orders: 整单退 returns a whole order, 单品退
 * returns one good. openOrder logs in, passes member login, reopens 退货, searches the order and
 * taps the return mode. The tests check that a whole-order return drops the order from the list
 * and that a single-item return drops only that good. They also check the amount rules.
 */
package com.weltaren.Refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weltaren.AppTest;

import org.junit.Test;

/** J16: whole-order and single-item returns, from the home grid's 退货. */
public class RefundTest extends AppTest {

    private void openOrder(String orderId, String mode) {
        login();
        openGrid("退货");
        memberLogin(MEMBER);
        app.expect("首页"); // 退货 asked for the member and the login came back here
        openGrid("退货");
        search("search_text", orderId);
        // Scrolled to first so the tap finds the mode button even when it sits below the visible
        // rows.
        app.scrollTo(mode);
        app.tap(mode);
        app.expect("退款");
        app.settle(1000);
    }

    @Test
    public void wholeOrderReturnRemovesTheOrderFromTheList() {
        openOrder("20261214000005", "整单退");
        // 258 matches the cap of ￥258.00 checked further down, so this returns the whole paid
        // total.
        app.type("refund_money_input", "258");
        app.tap(app.view("commit_refund"));
        app.settle(1500);
        assertEquals("发起退货成功", toast());
        app.back();
        openGrid("退货");
        app.expect("20261201000001");
        assertFalse(app.shows("20261214000005"));
    }

    @Test
    public void singleItemReturnLeavesTheRestReturnable() {
        openOrder("20261201000001", "单品退");
        app.tap("婴儿湿巾 80抽");
        app.type("refund_money_input", "9.90");
        app.tap(app.view("commit_refund"));
        app.settle(1500);
        assertEquals("发起退货成功", toast());
        // single_refund lists the order's goods again: 金装奶粉 900g remains, 婴儿湿巾 80抽 is gone.
        app.tap(app.view("single_refund"));
        app.expect("金装奶粉 900g");
        assertFalse(app.shows("婴儿湿巾 80抽"));
    }

    @Test
    public void refundAmountIsChecked() {
        openOrder("20261201000001", "单品退");
        app.type("refund_money_input", "12.50");
        app.tap(app.view("commit_refund"));
        // Without a good selected, 请选择商品 comes before any amount check.
        assertEquals("请选择商品", toast());
        app.tap("婴儿湿巾 80抽");
        app.type("refund_money_input", "");
        app.tap(app.view("commit_refund"));
        assertEquals("请输入有效的退款金额", toast());
        app.type("refund_money_input", "12.50");
        app.tap(app.view("commit_refund"));
        // 12.50 is above the good's 9.90, so the cap message quotes 9.90.
        assertEquals("最大退款金额为9.90", toast());
    }

    @Test
    public void wholeOrderRefundIsCappedAtThePaidTotal() {
        openOrder("20261214000005", "整单退");
        app.type("refund_money_input", "400");
        app.tap(app.view("commit_refund"));
        // 400 is over the ￥258.00 paid for 20261214000005; this whole-order message adds ￥, the
        // single-item one does not.
        assertEquals("最大退款金额为￥258.00", toast());
    }
}
