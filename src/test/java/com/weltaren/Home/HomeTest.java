package com.weltaren.Home;

import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J5: the home dashboard, its customer card and its daily goods. */
public class HomeTest extends AppTest {

    @Test
    public void dashboardShowsStoreFiguresAndOpensADailyGood() {
        login();
        String screen = app.screenText();
        assertTrue(screen, screen.contains("李明的小店\n南山店\n收银\n0.00\n拓客佣金\n320.50\n分红\n0.00"));
        scrollTo("每日必抢");
        scrollTo("金装奶粉 900g");
        app.tap("金装奶粉 900g");
        app.settle(1500);
        app.expect("268.00");
        assertTrue(app.screenText(), !app.shows("每日必抢"));
    }

    @Test
    public void customerCardShowsTheLoggedInMember() {
        openGrid("会员登录");
        app.type("login_input", "13900000001");
        app.tap("登录");
        app.settle(1500);
        if (!app.shows("首页")) {
            app.back();
        }
        app.expect("13900000001");
        assertTrue(app.screenText(), !app.shows("匿名账户"));
    }

    @Test
    public void anonymousCustomerShowsAsAnonymousAccount() {
        openGrid("会员登录");
        app.tap("匿名登录");
        app.settle(1500);
        if (!app.shows("首页")) {
            app.back();
        }
        app.expect("匿名账户");
        app.expect("普通会员");
    }
}
