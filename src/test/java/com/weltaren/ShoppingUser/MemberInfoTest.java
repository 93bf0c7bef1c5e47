/*
 * Checks the member profile, reached as openProfile does by opening the 会员登录 grid a second time
 * once a member is logged in. It covers the profile's point, deposit and purchase counts, the
 * logout that returns to 首页, and the remark row hidden for a member of another branch.
 */
package com.weltaren.ShoppingUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.weltaren.OpenOrder.SalesTest;

import org.junit.Test;

/** J2: the member's profile (purchases, points, deposit) and logging the member out. */
public class MemberInfoTest extends SalesTest {

    private void openProfile(String mobile) {
        login();
        openGrid("会员登录");
        memberLogin(mobile);
        // With a member logged in, the same grid entry opens the profile instead of the login
        // form.
        openGrid("会员登录");
        app.expect("会员信息");
    }

    @Test
    public void profileShowsCountsAndLogoutForgetsTheMember() {
        openProfile("13900000001");
        assertEquals("800", app.<android.widget.TextView>view("total_point").getText().toString());
        assertEquals("500.00", app.<android.widget.TextView>view("deposit_money").getText().toString());
        assertEquals("3", app.<android.widget.TextView>view("consume_cont").getText().toString());
        assertTrue(app.shows("会员备注"));
        app.tap("退出登录");
        app.expect("首页");
        assertFalse(app.shows("13900000001"));
        openGrid("会员登录");
        // 匿名登录 appearing shows the grid has gone back to the login form, so no member is kept.
        app.expect("匿名登录");
    }

    @Test
    public void remarkRowIsHiddenForAnotherBranchsMember() {
        openProfile("13900000005");
        // Waiting for this member's 3000 lets the profile load before the remark row's visibility
        // is read.
        app.expect("3000");
        assertEquals(View.GONE, app.view("remark_view").getVisibility());
    }
}
