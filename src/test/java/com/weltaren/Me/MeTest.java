/*
 * Checks the 我的 tab after login: the header's figures and the menu rows. The 收银员 row is hidden for
 * a non-keeper account. Logout asks first, and after it a restart stays on the login screen.
 */
package com.weltaren.Me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.MainActivity;
import com.weltaren.AppTest;

import org.junit.Test;

/** J10: the 我的 tab, its header, the keeper-only row and logout. */
public class MeTest extends AppTest {

    @Test
    public void headerShowsPointsBalanceCommissionAndTheMenu() {
        login();
        app.tap("我的");
        app.settle(500);
        String screen = app.screenText();
        // screenText joins the visible texts with newlines, so this checks values and order
        // together: branch, points 1200, deposit 300.00, commission 320.50, shop name.
        assertTrue(screen, screen.contains("南山店\n积分\n1200\n预存款\n300.00\n佣金\n320.50\n李明的小店"));
        for (String row : new String[] {"门店信息", "账号设置", "收银员", "云店协议", "关于贝王云店", "退出登录"}) {
            app.find(row);
        }
    }

    @Test
    public void cashierRowIsForKeepersOnly() {
        startToLogin();
        // 13800000001 logs in with the same password but is not the keeper.
        loginAs("13800000001", PASSWORD);
        app.tap("我的");
        app.settle(500);
        // Scrolling to 云店协议 brings into view the part of the menu where 收银员 would sit, so its
        // absence counts.
        app.scrollTo("云店协议");
        assertFalse(app.shows("收银员"));
    }

    @Test
    public void logoutAsksThenReturnsToLoginAndForgetsTheAccount() {
        login();
        app.tap("我的");
        app.settle(500);
        app.scrollTo("退出登录");
        app.tap("退出登录");
        app.expect("确定退出当前账号？");
        app.tap("取消");
        assertTrue(app.current() instanceof MainActivity);
        app.scrollTo("退出登录");
        app.tap("退出登录");
        app.tap("确定");
        app.expect("忘记密码");
        // a fresh start no longer logs in silently
        app.restart();
        assertFalse(app.current() instanceof MainActivity);
        app.expect("忘记密码");
    }
}
