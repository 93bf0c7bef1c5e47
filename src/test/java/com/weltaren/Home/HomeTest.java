/*
 * Checks the home dashboard's figures after login, opening a daily good, and the plan-limit alert
 * that leads an account over its limit to renewal.
 */
package com.weltaren.Home;

import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J5: the home dashboard and its daily goods (its customer card: MemberLoginTest). */
public class HomeTest extends AppTest {

    @Test
    public void dashboardShowsStoreFiguresAndOpensADailyGood() {
        login();
        String screen = app.screenText();
        // The store name, branch and three figures must appear as consecutive lines of the screen
        // text, in this order.
        assertTrue(screen, screen.contains("李明的小店\n南山店\n收银\n0.00\n拓客佣金\n320.50\n分红\n0.00"));
        app.scrollTo("每日必抢");
        app.scrollTo("金装奶粉 900g");
        app.tap("金装奶粉 900g");
        app.settle(1500);
        app.expect("268.00");
        // Once the daily-goods section is off screen, the good's own page has opened.
        assertTrue(app.screenText(), !app.shows("每日必抢"));
    }

    @Test
    public void overLimitAlertOpensTheRenewal() {
        startToLogin();
        // The second account logs in with the shared PASSWORD; the alert comes right after login,
        // and 去续费 leads to the renewal agreement.
        loginAs("13800000002", PASSWORD);
        app.expect("您的套餐已超出限额，请续费");
        app.tap("去续费");
        app.expect("云店协议");
        app.expect("继续续期");
    }
}
