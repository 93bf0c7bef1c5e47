package com.weltaren.Appointment;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J9-J10: the pay-method screen for a cashier order and for a member recharge. */
public class PayMethodTest extends GridTest {

    /** Member 张三 (deposit 500.00) buys quantity 有机奶粉 (328.00 each) and submits: the pay-method screen shows. */
    private void orderToPay(int quantity) {
        openAsMember("开单", MEMBER);
        app.expect("有机奶粉 800g");
        for (int i = 0; i < quantity; i++) {
            app.tap(inRow("有机奶粉 800g", "good_plus"));
            app.settle(500);
        }
        app.tap(app.view("finish_select"));
        app.expect("提交");
        app.tap(app.view("submit_btn"));
        app.expect("支付方式");
    }

    @Test
    public void cardPaymentIsRecorded() {
        orderToPay(1);
        app.tap("刷卡");
        app.tap("保存");
        app.expect("完成收款");
        assertTrue(app.shows("￥328.0"));
    }

    @Test
    public void depositPaysAfterThePayPassword() {
        orderToPay(1);
        app.tap("预存款");
        app.tap("保存");
        app.expect("支付金额");
        app.type("pay_password_input", "123456");
        app.expect("完成收款");
    }

    @Test
    public void wrongPayPasswordIsRefused() {
        orderToPay(1);
        app.tap("预存款");
        app.tap("保存");
        app.expect("支付金额");
        app.type("pay_password_input", "000000");
        app.settle(1500);
        assertTrue(app.screenText(), app.shows("支付方式") && !app.shows("完成收款"));
        assertTrue(app.screenText(), app.shows("密码"));
    }

    @Test
    public void shortDepositOffersCombinedPayment() {
        orderToPay(2);
        app.tap("预存款");
        app.tap("保存");
        app.expect("当前预存款为￥500.00不足以支付此订单，是否使用组合支付");
    }

    @Test
    public void wechatScanPayEndsUnpaid() {
        orderToPay(1);
        app.tap("微信扫码付");
        app.tap("保存");
        scan("134567890123456789");
        app.expect("未支付");
        assertTrue(app.shows("重新支付"));
    }

    @Test
    public void rechargeByScanEndsUnpaid() {
        openAsMember("会员充值", MEMBER);
        app.expect("充值金额");
        app.tap(app.view("recharge_action"));
        app.expect("支付方式");
        app.tap("微信扫码付");
        app.tap("保存");
        scan("134567890123456789");
        app.expect("充值失败");
    }
}
