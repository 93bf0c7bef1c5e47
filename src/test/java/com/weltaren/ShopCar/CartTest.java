/*
 * Exercises the cart of member 13900000001 in two places: the sheet over the 开单 screen, reached
 * through openSheet, and the cart page, reached from a good's detail. total() reads the sheet's
 * total_price text. typeQuantity sets a row's quantity field and then fires its keyboard action
 * with app.ime, so the screen handles the value as typed input.
 */
package com.weltaren.ShopCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.OpenOrder.SalesTest;

import org.junit.Test;

/** J7: reviewing and editing the cart (the sheet of 开单 and the cart page): quantities, remove, clear. */
public class CartTest extends SalesTest {

    /** 开单 with two goods in the cart and the cart sheet open (first opened on the empty cart). */
    private void openSheet() {
        openOrder("13900000001");
        app.tap(app.view("shop_car_icon"));
        app.back();
        app.tap(inRow("有机奶粉 800g", "good_plus"));
        app.tap(inRow("超薄纸尿裤 L码", "good_plus"));
        app.tap(app.view("shop_car_icon"));
        app.expect("BN503");
    }

    private String total() {
        return app.<TextView>view("total_price").getText().toString();
    }

    private void typeQuantity(String rowText, String quantity) {
        EditText field = inRow(rowText, "good_quantity");
        field.requestFocus();
        field.setText(quantity);
        app.ime(field);
    }

    @Test
    public void sheetPlusMinusAndClear() {
        openSheet();
        app.tap(inRow("BN502", "good_plus"));
        // The totals imply BN502 costs 328 and BN503 costs 99. After this plus, 2 x 328 + 99 =
        // 755. Removing BN503 at quantity 1 leaves 2 x 328 = 656.
        app.expect("￥755.00");
        app.tap(inRow("BN503", "good_minus"));
        app.settle(500);
        assertFalse(app.shows("BN503"));
        assertEquals("￥656.00", total());
        // 清空 needs the confirm dialog. Afterwards finish_select reports the cart empty.
        app.tap("清空");
        app.tap("确定");
        app.settle(1000);
        assertTrue(toast().contains("清空成功"));
        app.back();
        app.tap(app.view("finish_select"));
        assertTrue(toast().contains("购物车为空"));
    }

    @Test
    public void aTypedQuantityIsSentAndAnEmptyOneIsRestored() {
        openSheet();
        typeQuantity("BN502", "3");
        // Once the typed 3 is sent, the total is 3 x 328 + 99 = 1083.
        app.expect("￥1083.00");
        // An emptied field is not sent: the 3 comes back and the total stays ￥1083.00.
        typeQuantity("BN502", "");
        assertTrue(app.shows("3"));
        assertEquals("￥1083.00", total());
    }

    @Test
    public void cartPageKeepsOneAtMinusAndDeletesBySwipe() {
        openOrder("13900000001");
        app.tap("有机奶粉 800g");
        app.expect("销量35");
        app.tap(app.view("add_shop_car"));
        app.tap(app.view("shop_car_container"));
        app.expect("BN502");
        // On the cart page, minus stops at 1 rather than removing the row, unlike the sheet above.
        app.tap(inRow("BN502", "good_minus"));
        assertEquals("1", app.<EditText>view("good_quantity").getText().toString());
        app.tap(inRow("BN502", "good_plus"));
        app.tap(inRow("BN502", "good_plus"));
        // At 3 of BN502 the promotion line appears. Deleting the row must take it away too, which
        // the second absence check below confirms.
        app.expect("满3件赠婴儿湿巾1包");
        app.swipe(app.find("BN502"), -200, 0); // the row's menu
        app.tap(inRow("BN502", "btnDelete"));
        app.expect("确定删除此商品？");
        app.tap("确定");
        app.settle(1000);
        assertFalse(app.shows("BN502"));
        assertFalse(app.shows("满3件赠婴儿湿巾1包"));
        app.tap(app.view("checkout_action"));
        assertTrue(toast().contains("购物车为空"));
    }
}
