package com.weltaren.CustomCategory;

import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J22 browsing all goods: keyword search and goods-type filter. */
public class GoodManagerTest extends AppTest {

    @Test
    public void keywordSearchNarrowsAllGoods() {
        openGrid("商品管理");
        app.expect("共9种商品");
        app.type("good_bn_input", "纸尿裤");
        app.ime("good_bn_input");
        app.expect("共1种商品");
        assertTrue(app.screenText(), app.shows("超薄纸尿裤 L码"));
    }

    @Test
    public void goodsTypeFilterNarrowsAllGoods() {
        openGrid("商品管理");
        app.expect("共9种商品");
        app.tap("全部分类");
        app.settle(1000);
        app.tap("辅食");
        app.expect("共2种商品");
        assertTrue(app.screenText(), app.shows("米粉 原味"));
        // a change on the hot-sale tab reloads all goods, which shows 全部分类 again
        app.tap("自定义热卖");
        app.tap("添加分组");
        app.type("cate_name_input", "新品上架");
        app.tap("确定");
        app.expect("共3个分组");
        app.tap("全部商品");
        app.expect("全部分类");
        app.expect("共9种商品");
    }
}
