/*
 * Browses 我的会员 from the home grid. Opening a member from 全部会员 shows 会员详情 with their orders. The
 * keyword search refuses an empty keyword and otherwise lists only matches under 搜索成员. Tapping the
 * VIP group lists only that group's members.
 */
package com.weltaren.Partner;

import com.weltaren.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J12: browsing the members (会员管理): groups, all members, search, a member's team and orders. */
public class PartnerBrowseTest extends AppTest {

    @Test
    public void memberDetailShowsTheMembersOrders() {
        openGrid("我的会员");
        app.expect("编辑分组");
        app.tap("全部会员");
        app.expect("13900000002");
        // The member is opened by tapping the ￥61.10 text shown on their row.
        app.tap("￥61.10");
        app.expect("会员详情");
        assertTrue(app.shows("张三"));
        app.expect("20261214000005"); // the orders tab loads on its own
        assertTrue(app.shows("金装奶粉 900g"));
    }

    @Test
    public void searchListsOnlyMatchingMembers() {
        openGrid("我的会员");
        app.expect("编辑分组");
        search("search_text", "");
        // The empty keyword only gives a toast, and the next search reuses the same field.
        assertEquals("请输入关键字", toast());
        search("search_text", "王丽");
        app.expect("搜索成员");
        assertTrue(app.shows("13900000002"));
        assertFalse(app.shows("13900000001"));
    }

    @Test
    public void groupRowListsOnlyItsMembers() {
        openGrid("我的会员");
        app.expect("VIP");
        app.tap("VIP");
        app.expect("13900000001");
        // With 13900000001 listed but 13900000002 missing, the list holds only VIP's members.
        assertFalse(app.shows("13900000002"));
    }
}
