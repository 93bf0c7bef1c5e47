/*
 * Puts 有机奶粉 and 超薄纸尿裤 in member 13900000001's cart and checks the checkout page. It covers the
 * goods total, a coupon taken off it, and express freight kept in the total. It also checks the
 * fields each delivery type needs before 提交 moves on to the payment page.
 */
package com.weltaren.OpenOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

/** J9: checkout: the summary, the delivery type and its checks, on to the payment page. */
public class CheckoutTest extends SalesTest {

    /** 开单 with 有机奶粉 and 超薄纸尿裤 in the cart, on the checkout page. */
    private void openCheckout() {
        openOrder("13900000001");
        app.tap(inRow("有机奶粉 800g", "good_plus"));
        app.tap(inRow("超薄纸尿裤 L码", "good_plus"));
        app.tap(app.view("finish_select"));
        app.expect("结算信息");
        app.settle(500);
    }

    /**
     * Opens the delivery picker, taps the named option and confirms it with submit_btn; the short
     * settle lets the page redraw the matching form.
     */
    private void pickDelivery(String name) {
        app.tap(app.view("shipping_method"));
        app.tap(name);
        app.tap(app.view("submit_btn"));
        app.settle(300);
    }

    @Test
    public void summaryGoesOnToPaymentWithTheAmount() {
        openCheckout();
        // 328.00 for 有机奶粉 plus 99.00 for 超薄纸尿裤 gives 427.00.
        assertEquals("￥427.00", app.<TextView>view("good_money").getText().toString());
        assertTrue(app.shows("南山店"));
        app.tap("提交");
        app.expect("支付方式");
        assertTrue(app.shows("427.0"));
    }

    @Test
    public void aCouponLowersThePayableAmount() {
        openCheckout();
        app.tap(app.view("order_coupon"));
        app.expect("满300减30");
        app.tap("满300减30");
        app.settle(1500);
        app.expect("-￥30.00");
        // 427.00 less the 30.00 of 满300减30 is 397.00.
        assertTrue(app.shows("￥397.0"));
        app.tap("提交");
        app.expect("支付方式");
        assertTrue(app.shows("397.0"));
    }

    @Test
    public void aCouponKeepsTheExpressFreightInTheTotal() {
        openCheckout();
        pickDelivery("快递配送");
        app.type("shipping_money_input", "10");
        // The freight takes effect when the IME action is sent, raising the total from 427.00 to
        // 437.00.
        app.ime("shipping_money_input");
        app.settle(1500);
        app.expect("￥437.00");
        app.tap(app.view("order_coupon"));
        app.expect("满300减30");
        app.tap("满300减30");
        app.settle(1500);
        // The coupon comes off the total with freight, 437.00 − 30.00 = 407.00, so the freight
        // survives the coupon.
        app.expect("￥407.00");
        app.tap("提交");
        app.expect("支付方式");
        assertTrue(app.shows("407.00"));
    }

    @Test
    public void selfPickupNeedsANameAndAValidMobile() {
        openCheckout();
        pickDelivery("门店自提");
        // With name and phone both empty the general self-pickup toast comes first; after that,
        // 12345 fails the mobile format check.
        app.tap("提交");
        assertEquals("请完善自提信息", toast());
        app.type("contact_input", "张三");
        app.type("phone_input", "12345");
        app.tap("提交");
        assertEquals("请输入有效的手机号码", toast());
        app.type("phone_input", "13900000001");
        app.tap("提交");
        app.expect("支付方式");
    }

    @Test
    public void expressNeedsAnAddressAndFreight() {
        openCheckout();
        pickDelivery("快递配送");
        app.tap("提交");
        // A fresh express form has neither address nor freight, so 提交 is refused.
        assertEquals("请完善快递信息", toast());
    }
}
