/*
 * Manages withdrawal accounts reached through the own dividend report. openAccounts goes from 销售分红
 * and 李明 to 申请提现, then to the account list, which starts with a 招商银行 card. One test adds a card,
 * first with a wrong SMS code and then with the code the server stored for the mobile. One deletes
 * the listed card. One stops the server partway along the path and checks that the account list
 * then fails to load.
 */
package com.weltaren.Wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weltaren.AppDriver;
import com.weltaren.Report.FinanceAppTest;
import com.weltaren.server.StubServer;

import org.junit.Test;

/** J2: the withdrawal accounts (我的账户): add a card with the SMS code, delete one. */
public class AccountTest extends FinanceAppTest {

    private void openAccounts() {
        openReports();
        tapMenu("销售分红");
        app.tap("李明");
        app.tap("申请提现");
        app.tap(app.view("withdraw_bank_linear"));
        app.expect("我的账户");
        app.expect("招商银行");
    }

    @Test
    public void addedCardShowsInMyAccounts() {
        openAccounts();
        app.tap("+ 添加银行卡");
        app.expect("添加银行卡");
        app.type("bank_add_real_name", "李明");
        app.tap(app.view("bank_add_bank_name"));
        app.expect("中国工商银行");
        app.tap("中国工商银行");
        app.type("bank_add_card_num", "6222020200112233445");
        app.type("bank_add_mobile", "13800000000");
        app.tap("获取验证码");
        app.expect("秒后重新获取");
        // A wrong code is refused with 验证码错误 before the stored one is entered.
        app.type("bank_add_sms_code", "000000x");
        app.tap("确定");
        app.expect("验证码错误");
        app.tap("确定");
        // the code the phone received by SMS
        app.type("bank_add_sms_code", StubServer.start(AppDriver.PORT).store.find("vcodes", "phone", "13800000000").optString("vcode"));
        app.tap("确定");
        app.settle(1000);
        assertEquals("添加成功", toast());
        app.expect("李明   中国工商银行");
    }

    @Test
    public void aRestartedServerKnowsNoLoginAndRefusesTheAccounts() {
        openReports();
        app.tap("销售分红");
        app.tap("李明");
        app.tap("申请提现");
        StubServer.start(AppDriver.PORT).stop();
        // The method reference evaluates StubServer.start at once, so the server returned here is
        // the one whose stop is put under weltaren.stub.stop.
        System.getProperties().put("weltaren.stub.stop", (Runnable) StubServer.start(AppDriver.PORT)::stop);
        app.tap(app.view("withdraw_bank_linear"));
        app.expect("加载失败"); // no one is logged in to the new server: 请先登录
    }

    @Test
    public void deletedCardLeavesList() {
        openAccounts();
        app.tap("编辑");
        app.tap(app.view("delete_account"));
        app.settle(1000);
        // Passing screenText as the message makes a failing run show what was on screen.
        assertFalse(app.screenText(), app.shows("招商银行"));
    }
}
