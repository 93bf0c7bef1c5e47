/*
 * Tests transfer screens: confirming an incoming transfer's receipt, confirming an outgoing
 * shipment, the status filter, and name search. Search and filter act on both the incoming and the
 * outgoing lists, and each list shows its own empty text.
 */
package com.weltaren.InOutStock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J17 transfer lists, search and filter; J18 confirming a transfer's receipt or shipment. */
public class TransferTest extends AppTest {

    @Test
    public void confirmReceiptMarksTransferReceived() {
        openGrid("调拨");
        app.tap("调拨入库");
        app.tap("福田店调拨南山店");
        app.expect("调拨详情");
        app.tap("确认入库");
        app.expect("已入库");
        assertTrue(toast().equals("确认成功"));
        // Confirming closes the detail and returns to the list, where the transfer reads 已入库.
        assertFalse(app.shows("调拨详情"));
    }

    @Test
    public void confirmShipmentMarksTransferShipped() {
        openGrid("调拨");
        app.tap("南山店调拨福田店");
        app.expect("出库详情");
        app.tap("确认出库");
        app.expect("已出库");
        // After shipment, the transfer waits for the receiving branch, shown as 待入库.
        assertTrue(app.shows("待入库"));
    }

    @Test
    public void statusFilterKeepsOnlyMatchingTransfers() {
        openGrid("调拨");
        app.expect("福田店调拨南山店");
        app.tap("筛选");
        // Filtering on finished transfers leaves both lists empty with the data these tests start
        // from.
        app.tap("已出/入库");
        app.tap("确定");
        app.expect("暂无相关入库内容");
        assertTrue(app.shows("暂无相关出库内容"));
        assertFalse(app.shows("福田店调拨南山店"));
    }

    @Test
    public void nameSearchFiltersBothTabs() {
        openGrid("调拨");
        app.type("search_text", "福田店调拨");
        app.ime("search_text");
        // The search matches by name, so only the incoming transfer stays and the outgoing list
        // shows its empty text.
        app.expect("暂无相关出库内容");
        assertTrue(app.shows("福田店调拨南山店"));
        assertFalse(app.shows("南山店调拨福田店"));
    }
}
