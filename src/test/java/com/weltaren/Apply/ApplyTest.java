package com.weltaren.Apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J4: applying to open a store from the login screen; the online payment reaches the SDK and ends unpaid. */
public class ApplyTest extends AppTest {

    private void stepOne(String phone, String password) {
        startToLogin();
        app.tap("申请开店");
        app.type("phone", phone);
        app.type("password", password);
        app.tap("下一步");
        app.settle(1000);
    }

    private void stepTwo(String recommender, String idCard) {
        app.type("name", "王小二");
        app.type("recommend", recommender);
        app.type("password", "888888");
        app.type("card", idCard);
        app.settle(1000);
        app.tap("下一步");
        app.settle(1500);
    }

    @Test
    public void openStoreReachesThePackagesAndWeChatPayEndsUnpaid() {
        stepOne("13900000002", PASSWORD);
        app.expect("请输入推荐人账号");
        stepTwo(ACCOUNT, "11010119900307123X");
        app.expect("云店A套餐");
        app.tap("云店A套餐");
        app.tap("微信支付");
        app.tap("去支付");
        // no WeChat app here: the request isn't sent and the screen hears it as not paid
        assertTrue(app.waitFor(() -> "支付失败".equals(toast()), 8000));
        // the application is filed again before the second pay, which reaches the pay request too
        ShadowToast.reset();
        app.tap(app.find("去支付"));
        assertTrue(app.waitFor(() -> "支付失败".equals(toast()), 8000));
    }

    @Test
    public void openCardFromTheGridAsksNoPasswordAndOffersTheMembersPackages() {
        openGrid("开卡");
        assertFalse(app.view("password").isShown());
        app.type("phone", "13900000002");
        app.tap("下一步");
        app.settle(1000);
        stepTwo(ACCOUNT, "11010119900307123X");
        app.expect("会员升级包");
        assertFalse(app.shows("云店年费"));
        app.tap("会员升级包");
        app.tap("银联支付");
        app.tap("去支付");
        // UnionPay answers "fail": not paid, and paying again works
        assertTrue(app.waitFor(() -> "支付失败".equals(toast()), 8000));
        ShadowToast.reset();
        app.tap(app.find("去支付"));
        assertTrue(app.waitFor(() -> "支付失败".equals(toast()), 8000));
    }

    @Test
    public void memberPasswordIsVerified() {
        stepOne("13900000002", "000000");
        app.expect("密码错误");
    }

    @Test
    public void stepTwoNeedsAValidIdCardAndAKnownRecommender() {
        stepOne("13900000002", PASSWORD);
        stepTwo(ACCOUNT, "1234");
        assertEquals("请输入有效身份证号码", toast());
        stepTwo("13899999999", "11010119900307123X");
        assertEquals("推荐人无关联门店", toast());
    }
}
