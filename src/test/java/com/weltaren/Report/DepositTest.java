package com.weltaren.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

/** J6: store deposit statistics per branch and the branch's deposit log. */
public class DepositTest extends FinanceAppTest {

    @Test
    public void branchDepositShowsTotalsAndLog() {
        openReports();
        app.tap("门店预存款");
        app.expect("南山店");
        assertTrue(app.screenText(), app.shows("1200.00") && app.shows("850.00"));
        app.tap("南山店");
        app.expect("预存款统计");
        app.expect("张三");
        assertTrue(app.screenText(), app.shows("-200.00"));
        assertEquals("850.00", ((TextView) app.view("branch_lirun")).getText().toString()); // 剩余, as in the list
    }
}
