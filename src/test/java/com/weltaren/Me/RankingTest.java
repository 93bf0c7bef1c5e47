/*
 * Opens rankings from the 数据 tab. Branch sales must follow the chosen period: day, month, or a
 * custom one-day range. The new-member ranking lists staff and has no period selector. openRanking
 * logs in, scrolls to the entry and waits for the list to load.
 */
package com.weltaren.Me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.weltaren.AppTest;

import org.junit.Test;

/** J16: rankings from the 数据 tab: branch sales by period, new members. */
public class RankingTest extends AppTest {

    private void openRanking(String name) {
        login();
        app.tap("数据");
        app.settle(1500);
        app.scrollTo(name);
        app.tap(name);
        app.settle(2000);
    }

    @Test
    public void branchRankingFollowsThePeriod() {
        openRanking("门店排名");
        app.expect("门店排名");
        String day = app.screenText();
        app.tap("月");
        app.expect("1201.90");
        String month = app.screenText();
        // In the month view the 1201.90 branch is listed above the 327.00 one, while the day view
        // has no 1201.90 at all.
        assertTrue(month, month.indexOf("1201.90") < month.indexOf("327.00"));
        assertTrue(day, !day.contains("1201.90"));
        app.tap("合计"); // a custom range, today to today
        app.tap("开始日期");
        app.tap("OK");
        app.tap("结束日期");
        app.tap("OK");
        // Accepting both date pickers unchanged gives today to today, the same span as the day
        // view.
        app.tap("确定");
        app.settle(1000);
        assertEquals(View.VISIBLE, inRow("福田店", "rank_count_image").getVisibility()); // ranked 2 again, not 4
    }

    @Test
    public void newMemberRankingListsStaffByMembers() {
        openRanking("新增会员排名");
        app.expect("新增会员排名");
        app.expect("13800000000");
        assertFalse(app.screenText(), app.shows("合计")); // no period for new members
    }
}
