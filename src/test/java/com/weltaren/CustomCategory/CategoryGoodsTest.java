/*
 * Adds goods to a custom hot-sale category through the goods picker. openPicker opens a category's
 * add screen and searches by keyword with the field's keyboard action. Each test then ticks or
 * unticks a result row and presses 完成.
 */
package com.weltaren.CustomCategory;

import static org.junit.Assert.assertEquals;

import com.weltaren.AppTest;

import org.junit.Test;

/** J24 goods of a custom category: adding goods through the picker. */
public class CategoryGoodsTest extends AppTest {

    private void openPicker(String category, String keyword) {
        openGrid("商品管理");
        app.tap("自定义热卖");
        app.tap(category);
        app.expect("添加");
        app.tap("添加");
        app.expect("添加商品");
        app.type("good_bn_input", keyword);
        app.ime("good_bn_input");
    }

    @Test
    public void pickedGoodJoinsTheCategory() {
        openPicker("热卖奶粉", "纸尿裤");
        app.tap(inRow("超薄纸尿裤 L码", "good_plus"));
        app.tap("完成");
        // After the add, the picker clears its selection, so its count reads 0; the category then
        // holds 3 goods.
        app.expect("共选择0种商品");
        assertEquals("添加成功", toast());
        app.back();
        app.expect("共3种商品");
        app.scrollTo("超薄纸尿裤 L码");
    }

    @Test
    public void emptySelectionIsRefused() {
        openPicker("本周推荐", "纸尿裤");
        // The minus button leaves this row unselected, so nothing is chosen and 完成 is refused.
        app.tap(inRow("超薄纸尿裤 L码", "good_minus"));
        app.tap("完成");
        assertEquals("请添加商品", toast());
    }
}
