/*
 * Pays a 328.00 order for member 13900000001 by each method. Cash uses the keypad and shows
 * change, card is paid at once, and deposit needs the 6-digit pay password. The WeChat flows end
 * unpaid without the WeChat app. Paid orders are checked again on the member profile, where order
 * count, points and deposit reflect the sale.
 */
package com.weltaren.OpenOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J10: taking payment for the order: cash with change, card, deposit, the customer's payment code. */
public class PayTest extends SalesTest {

    @Test
    public void cashShowsTheChangeAndTheOrderCounts() {
        payBy("13900000001", "现金");
        app.expect("现金收款");
        keys("3", "0", "0");
        // 300 is short of 328.00, so 完成收款 is refused and 清空 resets the entry.
        app.tap("完成收款");
        assertEquals("实收金额不足", toast());
        app.tap("清空");
        keys("4", "0", "0");
        // 400 tendered against 328.00 leaves 72.00 change.
        assertEquals("72.00", app.<TextView>view("change_money").getText().toString());
        app.tap(app.view("checkout_finish"));
        app.expect("继续收银");
        assertTrue(app.shows("￥328"));
        openProfile();
        assertEquals("4", app.<TextView>view("consume_cont").getText().toString());
        assertEquals("1128", app.<TextView>view("total_point").getText().toString());
    }

    @Test
    public void cashKeypadKeepsOnePointAfterDeletes() {
        payBy("13900000001", "现金");
        app.expect("现金收款");
        // Deletes on an empty entry do nothing. 400.55 loses its last 5, the second point is
        // ignored because one is already there, and a final 5 restores 400.55.
        keys("删除", "删除", "4", "0", "0", ".", "5", "5", "删除", ".", "5");
        assertEquals("400.55", app.<TextView>view("real_money").getText().toString());
    }

    @Test
    public void cardIsPaidAtOnce() {
        payBy("13900000001", "刷卡");
        app.expect("继续收银");
        assertTrue(app.shows("￥328"));
    }

    @Test
    public void depositIsPaidWithThePayPassword() {
        payBy("13900000001", "预存款");
        app.expect("请输入6位支付密码");
        app.type("pay_password_input", "123456");
        app.settle(1500);
        app.expect("继续收银");
        openProfile();
        // 328.00 taken from the deposit leaves 172.00, so this member began with 500.00.
        assertEquals("172.00", app.<TextView>view("deposit_money").getText().toString());
    }

    @Test
    public void wrongPayPasswordIsRefused() {
        payBy("13900000001", "预存款");
        app.expect("请输入6位支付密码");
        app.type("pay_password_input", "000000");
        app.expect("支付密码错误");
        assertFalse(app.shows("继续收银"));
    }

    @Test
    public void noDepositIsRefused() {
        // 13900000002 has no deposit, so the deposit payment is refused outright.
        payBy("13900000002", "预存款");
        app.expect("预存款不足!");
    }

    @Test
    public void aWeChatResultReachesTheOpenPayScreenAlone() {
        payBy("13900000001", "微信");
        assertTrue(app.waitFor(() -> "支付失败".equals(toast()), 8000)); // no WeChat app here: not paid
        submitCart();
        app.tap("微信");
        // Clearing the toast record before this attempt makes the count cover only it: one toast
        // means the result is reported once.
        ShadowToast.reset();
        app.tap(app.view("save_action"));
        app.settle(1500);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aWeChatCodeEndsUnpaid() {
        payBy("13900000001", "微信扫码付");
        // The scan goes through but the order still ends as 订单未支付.
        scan("134567890123456789");
        app.expect("订单未支付");
    }
}
