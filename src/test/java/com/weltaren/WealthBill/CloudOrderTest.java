/*
 * Works on cloud-store orders from the 历史订单 grid, which openOrders opens and checks for order
 * 20261210000003. The tests save a delivery number and carrier from the logistics screen, show
 * that saving checks the number before the carrier, and filter the orders by pay status.
 */
package com.weltaren.WealthBill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.Report.FinanceAppTest;

import org.junit.Test;

/** J9: cloud-store orders (历史订单): the filter, the logistics and changing them. */
public class CloudOrderTest extends FinanceAppTest {

    private void openOrders() {
        login();
        openGrid("历史订单");
        app.expect("订单号:20261210000003");
    }

    @Test
    public void changedLogisticsShowOnLogisticsScreen() {
        openOrders();
        app.tap("查看物流");
        app.expect("暂无物流信息");
        app.tap("修改配送");
        app.type("delivery_id_input", "SF1234567890");
        app.tap("选择配送");
        // 选择配送 opens the carrier picker, and 完成 takes its current choice, shown after saving as
        // 顺丰速运.
        app.tap("完成");
        app.tap("保存");
        app.settle(1000);
        assertEquals("更新成功", toast());
        app.expect("SF1234567890");
        assertTrue(app.screenText(), app.shows("顺丰速运"));
        assertTrue(app.screenText(), app.shows("已揽收"));
    }

    @Test
    public void saveNeedsNumberThenCarrier() {
        openOrders();
        app.tap("查看物流");
        app.tap("修改配送");
        app.tap("保存");
        assertEquals("请输入配送编号", toast());
        app.type("delivery_id_input", "SF1234567890");
        app.tap("保存");
        // With a number but no carrier, the toast repeats the button text 选择配送.
        assertEquals("选择配送", toast());
    }

    @Test
    public void payStatusFilterKeepsMatchingOrders() {
        openOrders();
        app.tap("筛选");
        app.settle(1000);
        app.tap("部分付款");
        app.tap("确定");
        app.settle(1500);
        assertTrue(app.screenText(), app.shows("订单号:20261210000003"));
        // 部分付款 keeps 20261210000003 and drops 20261214000005.
        assertFalse(app.shows("订单号:20261214000005"));
    }
}
