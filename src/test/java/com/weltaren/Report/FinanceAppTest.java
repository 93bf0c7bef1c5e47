package com.weltaren.Report;

import com.weltaren.AppTest;

/** Base of the finance tests: opens the 数据 tab. */
public abstract class FinanceAppTest extends AppTest {

    /** Logs in and opens the 数据 tab. */
    protected void openReports() {
        login();
        app.tap("数据");
        app.expect("财务");
    }

    /** Taps the 数据 menu's row name, scrolling the menu down to it first. */
    protected void tapMenu(String name) {
        app.scrollTo(name);
        app.tap(name);
    }
}
