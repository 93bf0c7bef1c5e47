package com.weltaren.AccessGood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.weltaren.AppTest;

import org.junit.Test;

/** J17-J19: storing goods for the member, picking them up, and the records (存取货). */
public class AccessGoodTest extends AppTest {

    private void open(String mobile) {
        login();
        openGrid("存取货");
        memberLogin(mobile);
        app.expect("首页"); // 存取货 asked for the member and the login came back here
        openGrid("存取货");
        app.expect("存取记录");
    }

    @Test
    public void pickUpReducesTheStoredQuantity() {
        open(MEMBER);
        app.expect("超薄纸尿裤 L码");
        app.tap("超薄纸尿裤 L码");
        app.tap(app.view("get_good_action"));
        app.expect("确认取货");
        app.tap("-");
        app.tap("-");
        app.type("password_input", "123456");
        app.type("remark_input", "顾客自提");
        app.tap("确认取货");
        app.settle(1500);
        assertEquals("取货成功", toast());
        app.expect("存取货");
        assertEquals("x2", ((TextView) inRow("超薄纸尿裤 L码", "good_quantity_theme")).getText().toString());
        app.tap("存取记录");
        app.tap("取货记录");
        app.expect("x1");
    }

    @Test
    public void pickUpNeedsASelectionAndTheRightPassword() {
        open(MEMBER);
        app.expect("超薄纸尿裤 L码");
        app.tap(app.view("get_good_action"));
        assertEquals("请选择取货商品", toast());
        app.tap("超薄纸尿裤 L码");
        app.tap(app.view("get_good_action"));
        app.expect("确认取货");
        app.tap("确认取货");
        assertEquals("请输入取货密码", toast());
        app.type("password_input", "654321");
        app.tap("确认取货");
        app.settle(1500);
        assertTrue(app.shows("取货密码错误"));
    }

    @Test
    public void goodsAMemberStoresAreHersAloneAndNeedHerPickUpPassword() {
        open("13900000002");
        app.expect("存取记录");
        assertFalse(app.shows("超薄纸尿裤 L码")); // 张三's
        app.tap(app.view("save_good_action"));
        app.expect("金装奶粉 900g");
        app.tap(inRow("米粉 原味", "good_plus"));
        app.tap(inRow("米粉 原味", "good_plus"));
        app.tap(app.view("finish"));
        app.settle(1500);
        assertEquals("存货成功", toast());
        app.back();
        app.expect("存取货");
        assertEquals("x2", ((TextView) inRow("米粉 原味", "good_quantity_theme")).getText().toString());
        app.tap("米粉 原味");
        app.tap(app.view("get_good_action"));
        app.expect("确认取货");
        app.type("password_input", "222222"); // 王丽's pick-up password, not the staff's 123456
        app.tap("确认取货");
        app.settle(1500);
        assertEquals("取货成功", toast());
        app.tap("存取记录");
        app.expect("存货记录");
        assertTrue(app.shows("米粉 原味"));
    }
}
