/*
 * Exercises 订单管理 through its pending (未走订单) and 历史订单 tabs. Syncing a pending order moves it to
 * history, and a search keyword filters both tabs. A history row opens 订单详情, and the 筛选 pay status
 * 部分付款 narrows the list. Each test starts from open(), which logs in and waits for the pending
 * tab.
 */
package com.weltaren.OrderManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J20: the branch's orders (订单管理): pending and history tabs, search, sync, detail. */
public class OrderManagerTest extends AppTest {

    private void open() {
        login();
        openGrid("订单管理");
        app.expect("未走订单");
        // The wait after the tab text lets the list fill before any search or scroll.
        app.settle(1000);
    }

    @Test
    public void syncMovesAnOrderToHistory() {
        open();
        search("search_text", "20261205000002");
        app.expect("20261205000002");
        app.tap(inRow("20261205000002", "order_action"));
        assertEquals("订单同步完成", toast());
        app.settle(1000);
        // With the search narrowed to this one order, no 同步订单 left on screen shows its row has
        // left the pending list.
        assertFalse(app.shows("同步订单"));
        app.tap("历史订单");
        search("search_text", "20261205000002");
        app.expect("20261205000002");
    }

    @Test
    public void searchNarrowsBothTabs() {
        open();
        app.expect("20261210000003");
        search("search_text", "20261201");
        // 20261210000003 does not contain the keyword 20261201, so it drops out.
        assertFalse(app.shows("20261210000003"));
        // No new search is typed here. The keyword 20261201 entered on the pending tab must still
        // filter the history tab, keeping 20261201000001 and hiding 20261214000005.
        app.tap("历史订单");
        app.expect("20261201000001");
        assertFalse(app.shows("20261214000005"));
    }

    @Test
    public void rowOpensTheOrderDetail() {
        open();
        app.tap("历史订单");
        search("search_text", "20261201000001");
        app.tap(row("20261201000001"));
        app.expect("订单详情");
        app.scrollTo("金装奶粉 900g");
        app.scrollTo("545.90");
        app.scrollTo("现金");
    }

    @Test
    public void payStatusFilterAppliesToTheList() {
        open();
        // Scrolling first proves 20261205000002 is in the unfiltered list, so its absence
        // afterwards comes from the filter.
        app.scrollTo("20261205000002");
        app.tap("筛选");
        app.tap("部分付款");
        app.tap(app.view("commit_button"));
        app.settle(1500);
        // 20261210000003 matches 部分付款 and stays; 20261205000002 does not.
        assertTrue(app.shows("20261210000003"));
        assertFalse(app.shows("20261205000002"));
    }
}
