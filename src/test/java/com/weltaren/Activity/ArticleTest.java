package com.weltaren.Activity;

import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J18: retail activity articles, one tab per node, a tap opens the article page. */
public class ArticleTest extends AppTest {

    @Test
    public void nodeTabsListTheirArticlesAndOpenOne() {
        openGrid("新零售活动");
        app.expect("新品活动");
        assertTrue(app.screenText(), app.shows("会员日") && !app.shows("门店公告"));
        app.expect("新手收银第一课");
        app.tap("会员营销技巧");
        app.settle(1000);
        String url = app.current().getIntent().getStringExtra("com.lhx.WEB_URL");
        assertTrue(url, url.contains("article-32.html"));
    }
}
