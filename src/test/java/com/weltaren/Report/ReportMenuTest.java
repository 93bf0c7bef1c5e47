package com.weltaren.Report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J3: the 数据 tab lists the enabled report entries in three sections. */
public class ReportMenuTest extends FinanceAppTest {

    @Test
    public void reportTabShowsSectionsOfEnabledEntries() {
        openReports();
        String s = app.screenText();
        app.scrollTo("团队分红");
        s += app.screenText();
        assertTrue(s, s.contains("财务") && s.contains("排名") && s.contains("分红"));
        assertTrue(s, s.contains("门店财务") && s.contains("育婴顾问排名") && s.contains("团队分红"));
        // the entry without a known url (store points) is dropped
        assertFalse(s, s.contains("门店积分"));
    }
}
