package com.weltaren.OpenOrder;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J6: a product's detail page, and adding the product to the cart from it. */
public class GoodDetailTest extends SalesTest {

    @Test
    public void detailShowsTheProductAndAddsItToTheCart() {
        openOrder("13900000001");
        app.tap("有机奶粉 800g");
        app.expect("商品详情");
        app.expect("销量35");
        assertTrue(app.shows("￥328.00"));
        app.tap(app.view("add_shop_car"));
        app.settle(1000);
        assertTrue(toast().contains("加入购物车成功"));
        app.tap(app.view("shop_car_container"));
        app.expect("购物车");
        app.expect("BN502");
        assertTrue(app.shows("￥328.00"));
    }
}
