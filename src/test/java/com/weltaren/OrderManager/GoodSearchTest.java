/*
 * Drives the cloud shop's 本店推荐 editor into the good search screen and checks its two outcomes. A
 * tapped result closes the search with RESULT_OK and the good can then be scrolled to in the list.
 * An empty keyword gives a toast equal to the search input's hint.
 */
package com.weltaren.OrderManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.weltaren.AppTest;

import org.junit.Test;

/** J22: picking a good by name (商品搜索) for the cloud shop's goods list (我的云店 → 装修店铺 → 本店推荐). */
public class GoodSearchTest extends AppTest {

    /**
     * Each step waits on the screen the previous tap opened. The keyword goes into good_bn_input
     * on the add page, and 商品搜索 confirms that the search screen took over.
     */
    private void openSearch(String keyword) {
        login();
        openGrid("我的云店");
        app.tap("装修店铺");
        app.settle(1500);
        app.expect("本店推荐");
        app.tap(inRow("本店推荐", "edit"));
        app.tap(app.view("add_button"));
        app.settle(1000);
        search("good_bn_input", keyword);
        app.expect("商品搜索");
    }

    @Test
    public void tappedGoodIsAddedByItsCode() {
        openSearch("奶粉");
        app.expect("有机奶粉 800g");
        // The screen is held from before the tap, so the result code is read from the search
        // screen itself, whatever screen is current afterwards.
        Activity searchScreen = app.current();
        app.tap(row("有机奶粉 800g"));
        assertEquals(Activity.RESULT_OK, shadowOf(searchScreen).getResultCode());
        app.settle(1500);
        app.scrollTo("有机奶粉 800g");
    }

    @Test
    public void emptyKeywordIsRefused() {
        openSearch("奶粉");
        app.type("good_search_input", "");
        app.tap(app.view("search_good_view"));
        // The refusal toast must equal the input's own hint text, not a fixed string.
        assertEquals(((android.widget.EditText) app.view("good_search_input")).getHint().toString(), toast());
    }
}
