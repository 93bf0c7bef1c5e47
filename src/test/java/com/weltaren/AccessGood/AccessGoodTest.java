package com.weltaren.AccessGood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.weltaren.Refund.SalesTest;

import org.junit.Test;

/** J17-J19: storing goods for the member, picking them up, and the records (存取货). */
public class AccessGoodTest extends SalesTest {

    private void open() {
        openAsMember("存取货", MEMBER);
        app.expect("超薄纸尿裤 L码");
    }

    @Test
    public void pickUpReducesTheStoredQuantity() {
        open();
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
        assertEquals("x2", ((TextView) in(row("超薄纸尿裤 L码"), "good_quantity_theme")).getText().toString());
        app.tap("存取记录");
        app.tap("取货记录");
        app.expect("x1");
    }

    @Test
    public void pickUpNeedsASelectionAndTheRightPassword() {
        open();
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
    public void storedGoodsAppearInTheListAndRecords() {
        open();
        app.tap(app.view("save_good_action"));
        app.expect("金装奶粉 900g");
        scrollTo("米粉 原味");
        app.tap(in(row("米粉 原味"), "good_plus"));
        app.tap(in(row("米粉 原味"), "good_plus"));
        app.tap(app.view("finish"));
        app.settle(1500);
        assertEquals("存货成功", toast());
        app.back();
        app.expect("存取货");
        scrollTo("米粉 原味");
        assertEquals("x2", ((TextView) in(row("米粉 原味"), "good_quantity_theme")).getText().toString());
        app.tap("存取记录");
        app.expect("存货记录");
        assertTrue(app.shows("米粉 原味"));
    }
}
