/*
 * Tests opening an order for member 13900000001. Goods are added with the plus button, and a
 * product with variants asks for one first. It covers filtering by category, searching by text or
 * by product code, and refusing an empty search or an empty cart. A scanned barcode is added too.
 * bar reads the cart bar so each add is checked by count and total.
 */
package com.weltaren.OpenOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

/** J5: opening an order: browse, categories, search, and putting goods in the member's cart. */
public class OpenOrderTest extends SalesTest {

    /**
     * Joins the cart count and total as shown, e.g. "2 ￥427.00" after one 有机奶粉 (328.00) and one
     * 超薄纸尿裤 (99.00).
     */
    private String bar() {
        return app.<TextView>view("shop_car_quantity").getText() + " " + app.<TextView>view("total_price").getText();
    }

    @Test
    public void plusOnAGoodPutsItInTheCart() {
        openOrder("13900000001");
        app.tap(inRow("有机奶粉 800g", "good_plus"));
        assertTrue(toast().contains("加入购物车成功"));
        app.tap(inRow("超薄纸尿裤 L码", "good_plus"));
        assertEquals("2 ￥427.00", bar());
    }

    @Test
    public void aVariantIsPickedBeforeAdding() {
        openOrder("13900000001");
        app.tap(inRow("金装奶粉 900g", "good_plus"));
        app.expect("二段");
        app.tap("二段");
        // The price follows the chosen variant; 二段 costs 258.00.
        app.expect("￥258.00");
        app.tap(app.view("commit_add_spec"));
        app.settle(1000);
        assertEquals("1 ￥258.00", bar());
    }

    @Test
    public void aCategoryShowsOnlyItsGoods() {
        openOrder("13900000001");
        app.tap("纸尿裤");
        app.expect("拉拉裤 XL码");
        assertFalse(app.shows("有机奶粉 800g"));
    }

    @Test
    public void chineseTextSearchesAndACodeIsAddedDirectly() {
        openOrder("13900000001");
        search("good_search_input", "米粉");
        app.expect("米粉 原味");
        assertFalse(app.shows("有机奶粉 800g"));
        app.back();
        // A product code adds the match straight to the cart instead of listing results, here at
        // 9.90.
        search("good_search_input", "BN507");
        assertTrue(toast().contains("加入购物车成功"));
        assertEquals("1 ￥9.90", bar());
    }

    @Test
    public void emptySearchAndEmptyCheckoutAreRefused() {
        openOrder("13900000001");
        // An empty search only repeats the field's hint as a toast.
        search("good_search_input", "");
        assertEquals("商品搜索", toast());
        app.tap(app.view("finish_select"));
        assertTrue(toast().contains("购物车为空"));
        // An unknown code gets a dialog naming it rather than an empty list.
        search("good_search_input", "NOSUCHCODE");
        app.expect("未找到编码为NOSUCHCODE的商品");
    }

    @Test
    public void aScannedCodeIsAddedToTheCart() {
        openOrder("13900000001");
        app.tap(app.view("scan_good"));
        scan("6901234567893");
        assertTrue(toast().contains("加入购物车成功"));
        assertEquals("1 ￥99.00", bar());
    }
}
