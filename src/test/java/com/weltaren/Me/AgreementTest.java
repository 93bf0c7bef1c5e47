/*
 * Exercises the 云店协议 list. A deposit refund needs a chosen bank account and then shows as under
 * review on the same row. An expired yearly fee offers renewal, which reaches WeChat Pay and fails
 * without the WeChat app.
 */
package com.weltaren.Me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J15: cloud-store agreements: refunding the deposit to an account, renewing a yearly fee. */
public class AgreementTest extends AppTest {

    @Test
    public void depositRefundGoesToThePickedAccountAndIsThenUnderReview() {
        openMe("云店协议");
        app.expect("云店A套餐");
        assertTrue(app.screenText(), app.shows("押金金额:") && app.shows("999.00元") && app.shows("年费金额:"));
        app.tap(inRow("云店A套餐", "right_button"));
        app.expect("退押金到");
        app.tap("提交退款");
        // Submitting before an account is picked is refused with a toast.
        assertEquals("请选择退款账号", toast());
        app.tap("请选择账户");
        app.expect("招商银行");
        app.tap("招商银行");
        app.expect("尾号1234");
        app.tap("提交退款");
        app.expect("申请退小店权益金成功");
        app.tap("确定");
        app.expect("云店A套餐");
        app.tap(inRow("云店A套餐", "right_button"));
        // Reopening the same row now shows the pending refund instead of the refund form.
        app.expect("申请退款中");
    }

    @Test
    public void expiredYearlyFeeOffersRenewalThatEndsUnpaid() {
        openMe("云店协议");
        app.expect("继续续期");
        app.tap(inRow("云店年费", "right_button"));
        app.expect("微信支付");
        assertTrue(app.screenText(), app.shows("365.00") && app.shows("12个月"));
        app.tap("微信支付");
        app.tap("下一步");
        assertTrue(app.waitFor(() -> "支付失败".equals(toast()), 8000)); // no WeChat app here
    }
}
