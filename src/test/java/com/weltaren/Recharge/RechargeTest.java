/*
 * Tops up the member's deposit from 会员充值, starting from a balance of ￥500.00. A package paid by
 * 微信扫码付 with a scanned code fails with 充值失败 and 订单未支付, and the balance stays the same. A preset
 * 200元 amount carries 200 to the pay page. 其他金额 refuses an empty amount and a limit above the
 * amount.
 */
package com.weltaren.Recharge;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.weltaren.AppTest;

import org.junit.Test;

/** J15: topping up the member's deposit (会员充值); every channel is WeChat/Alipay, which never pays here. */
public class RechargeTest extends AppTest {

    private void open() {
        openAsMember("会员充值", MEMBER);
        app.expect("银卡套餐500元");
        assertEquals("￥500.00", text("current_blance"));
    }

    /**
     * Reads a view's text by id name; the cast means the id must name a TextView.
     */
    private String text(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    @Test
    public void packageByScannedCodeEndsUnpaid() {
        open();
        app.tap(app.view("recharge_action"));
        app.expect("微信扫码付");
        // The package 银卡套餐500元 carries 500 to the pay page.
        assertEquals("500", text("order_pay_money"));
        app.tap("微信扫码付");
        app.tap(app.view("save_action"));
        scan("134567890123456789");
        app.expect("充值失败");
        app.tap("确定");
        app.expect("订单未支付"); // the server's message, shown beneath 充值失败
        app.tap("确定");
        app.back(); // leaves the pay page
        app.expect("银卡套餐500元");
        // The balance still reads ￥500.00, so the failed payment added nothing.
        assertEquals("￥500.00", text("current_blance"));
    }

    @Test
    public void presetAmountGoesToPayment() {
        open();
        app.tap("充值金额");
        app.tap("200元");
        app.tap(app.view("recharge_action"));
        app.expect("微信扫码付");
        assertEquals("200", text("order_pay_money"));
        app.tap("微信");
        app.tap(app.view("save_action"));
        app.expect("充值失败"); // no WeChat app here: the request isn't sent, nothing is paid
    }

    @Test
    public void amountAndLimitAreChecked() {
        open();
        app.tap("充值金额");
        app.tap("其他金额");
        app.tap(app.view("recharge_action"));
        assertEquals("请输入充值金额", toast());
        app.type("recharge_money_input", "100");
        // An amount of 100 with a limit of 150 breaks the rule that the limit stays below the
        // amount, so the top-up is refused.
        app.type("limit_money_input", "150");
        app.tap(app.view("recharge_action"));
        assertEquals("请输入低于充值金额的限定金额", toast());
    }
}
