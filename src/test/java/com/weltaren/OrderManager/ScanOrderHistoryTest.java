package com.weltaren.OrderManager;

import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J13: the member's scan-to-buy order history (扫码购 → 扫码订单), a row opens the bill detail. */
public class ScanOrderHistoryTest extends AppTest {

    @Test
    public void historyListsTheMembersOrdersAndOpensOne() {
        openAsMember("扫码购", MEMBER);
        app.tap(app.view("scan_order"));
        app.expect("历史订单");
        app.expect("20261214000005");
        assertTrue(app.shows("20261201000001"));
        assertTrue(app.shows("545.90"));
        app.tap(row("20261201000001"));
        app.expect("账单详情");
        app.scrollTo("婴儿湿巾 80抽");
    }
}
