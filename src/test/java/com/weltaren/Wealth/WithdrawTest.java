/*
 * Withdraws commission from 李明's dividend report. openWithdraw goes through 销售分红 to 申请提现, and
 * pickAccount chooses the 招商银行 account from the account list. The tests cover a successful request
 * that then shows as under review, a failed record whose detail gives its remark, and the order in
 * which bad input is refused.
 */
package com.weltaren.Wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaren.Report.FinanceAppTest;

import org.junit.Test;

/** J2: withdrawing commission from the own dividend report. */
public class WithdrawTest extends FinanceAppTest {

    private void openWithdraw() {
        openReports();
        tapMenu("销售分红");
        app.tap("李明");
        app.tap("申请提现");
        app.expect("提现记录");
    }

    private void pickAccount() {
        app.tap(app.view("withdraw_bank_linear"));
        app.expect("招商银行");
        app.tap("招商银行");
    }

    @Test
    public void withdrawShowsUnderReviewInRecords() {
        openWithdraw();
        pickAccount();
        app.type("withdraw_money_et", "20");
        app.tap(app.view("but_withdraw"));
        app.tap("确定");
        app.settle(1500);
        assertEquals("提现成功", toast());

        // 申请提现 reopens the form, from which 提现记录 lists the new 20.00 as 正在审核.
        app.tap("申请提现");
        app.tap("提现记录");
        app.expect("正在审核");
        assertTrue(app.screenText(), app.shows("20.00"));
    }

    @Test
    public void failedRecordShowsRemarkInDetail() {
        openWithdraw();
        app.tap("提现记录");
        app.expect("审核失败");
        assertTrue(app.shows("审核成功"));
        app.tap("审核失败");
        app.expect("账户信息有误");
    }

    @Test
    public void withdrawRefusesMissingAccountAndBadAmounts() {
        openWithdraw();
        // Checks run in this order: the account, an empty amount, an unparseable amount, below
        // 10.0, over 5000.0 for one withdrawal, then over the current 320.5.
        app.tap(app.view("but_withdraw"));
        assertEquals("请选择提现账号", toast());

        pickAccount();
        app.type("withdraw_money_et", "");
        app.tap(app.view("but_withdraw"));
        assertEquals("提现金额不能为空", toast());

        // A lone dot is text but not a number, so it gets the format message rather than the empty
        // one.
        app.type("withdraw_money_et", ".");
        app.tap(app.view("but_withdraw"));
        assertEquals("请输入正确的提现金额", toast());

        app.type("withdraw_money_et", "5");
        app.tap(app.view("but_withdraw"));
        assertEquals("输入提现金额不要小于10.0元", toast());

        app.type("withdraw_money_et", "5001");
        app.tap(app.view("but_withdraw"));
        assertEquals("单笔提现金额超过5000.0元", toast());

        app.type("withdraw_money_et", "400");
        app.tap(app.view("but_withdraw"));
        // 400 exceeds the 320.5 available. startsWith lets the toast carry more text after the
        // amount.
        assertTrue(toast(), toast().startsWith("提现金额不能超过当前贝壳：320.5"));
    }
}
