package com.weltaren.Report;

import android.view.View;
import android.widget.AbsListView;

import com.weltaren.AppTest;

/** Base of the finance tests: opens the 数据 tab. */
public abstract class FinanceAppTest extends AppTest {

    /** Logs in and opens the 数据 tab. */
    protected void openReports() {
        login();
        app.tap("数据");
        app.expect("财务");
    }

    /** Scrolls the 数据 menu down until it shows the row name, as a finger would on a phone's screen. */
    protected void scrollMenuTo(String name) {
        if (app.shows(name)) {
            return;
        }
        View v = app.find("财务");
        while (!(v instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        AbsListView menu = (AbsListView) v;
        for (int i = 0; !app.shows(name) && i < menu.getCount(); i++) {
            menu.setSelection(i);
            app.settle(100);
        }
    }

    /** Taps the 数据 menu's row name, scrolling to it first. */
    protected void tapMenu(String name) {
        scrollMenuTo(name);
        app.tap(name);
    }
}
