/*
 * Opens 我的钱包 from 我的 after login and checks the wallet's figures and its ledger. The ledger lists
 * incoming entries first and outgoing ones once 出账明细 is tapped.
 */
package com.weltaren.Wealth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.Report.FinanceAppTest;

import org.junit.Test;

/** J1: the member wallet shows the balance and the in/out ledger. */
public class WalletTest extends FinanceAppTest {

    @Test
    public void walletShowsBalanceAndSwitchesLedger() {
        login();
        app.tap("我的");
        app.tap("我的钱包");
        app.expect("+500.00");
        assertTrue(app.shows("300.00"));
        // The first tab lists only incoming entries, so -200.00 is absent until 出账明细 is tapped.
        assertFalse(app.shows("-200.00"));

        app.tap("出账明细");
        app.expect("-200.00");
        assertFalse(app.shows("+500.00"));
    }
}
