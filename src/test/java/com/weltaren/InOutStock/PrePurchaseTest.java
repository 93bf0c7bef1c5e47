/*
 * Fills in and submits the pre-purchase form, then checks its history and detail, the order in
 * which the form refuses missing fields, and an approved order's received quantities. Each picker
 * opens from its placeholder text. Goods are added on the picker screen with the row's plus button
 * and a unit price.
 */
package com.weltaren.InOutStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J19 creating a pre-purchase order; J20 its history and detail. */
public class PrePurchaseTest extends AppTest {

    @Test
    public void createdOrderShowsInHistoryWithItsDetail() {
        openGrid("采购");
        app.tap("新建");
        app.type("name_input", "一月奶粉");
        app.tap("请选择供应商");
        app.tap("南方奶粉总代理");
        app.tap("请选择到货仓库");
        app.tap("南山店");
        app.tap("请选择预采购方式");
        // 完成 takes the wheel's preselected method, which the detail later shows as 现购.
        app.tap("完成");
        app.type("day_input", "3");
        app.type("pre_money_input", "100");
        app.type("shipping_money_input", "10");
        app.tap("请选择采购商品");
        app.expect("金装奶粉 900g");
        app.tap(inRow("金装奶粉 900g", "good_plus"));
        app.tap(inRow("金装奶粉 900g", "good_plus"));
        app.type("single_price_input", "150");
        app.tap("完成");
        // Two taps on plus and a unit price of 150 give the total: 2 × 150 = 300.00.
        app.expect("商品总额：￥300.00");
        app.tap("确定");
        // After the add, the form is back at its placeholders, so 请选择供应商 shows again.
        app.expect("请选择供应商");
        assertEquals("添加预采购成功", toast());

        app.tap("历史记录");
        app.tap("一月奶粉");
        app.expect("预采购详情");
        assertTrue(app.screenText(), app.shows("南方奶粉总代理"));
        assertTrue(app.shows("现购"));
        // 100.00 is the prepaid amount typed into pre_money_input.
        assertTrue(app.shows("100.00"));
    }

    @Test
    public void formRefusesMissingFieldsInScreenOrder() {
        openGrid("采购");
        app.tap("新建");
        // Each 确定 reports only the first missing field, so the fields are filled one step at a
        // time in screen order.
        app.tap("确定");
        assertEquals("请输入预采购名称", toast());
        app.type("name_input", "一月奶粉");
        app.tap("确定");
        assertEquals("请选择供应商", toast());
        app.tap("请选择供应商");
        app.tap("南方奶粉总代理");
        app.tap("请选择到货仓库");
        app.tap("南山店");
        app.tap("确定");
        assertEquals("请选择预采购方式", toast());
        app.tap("请选择预采购方式");
        app.tap("完成");
        app.type("day_input", "3");
        app.type("pre_money_input", "100");
        app.tap("确定");
        assertEquals("请输入配送金额", toast());
        app.type("shipping_money_input", "10");
        app.tap("确定");
        assertEquals("请添加预采购商品", toast());
    }

    @Test
    public void approvedOrderDetailShowsReceivedQuantities() {
        openGrid("采购");
        app.tap("审核成功");
        app.tap("12月奶粉");
        app.expect("预采购详情");
        assertTrue(app.screenText(), app.shows("南方奶粉总代理"));
        android.widget.TextView inTotal = app.view("in_num_total");
        assertTrue(inTotal.isShown());
        // The received total of 20 must be shown on the approved order's detail, not merely
        // present in the layout.
        assertEquals("20", inTotal.getText().toString());
    }

    @Test
    public void emptySupplierSearchAsksForKeyword() {
        openGrid("采购");
        app.tap("新建");
        app.tap("请选择供应商");
        app.expect("宝宝乐用品批发");
        // Pressing the keyboard action on the empty search field is refused with a toast.
        app.ime("search_text");
        assertEquals("请输入关键字", toast());
    }
}
