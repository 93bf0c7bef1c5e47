/*
 * Checks the share-to-earn list from the 分享商品 grid. Saving a share card raises the first row's
 * share heat, while a card saved from a folder leaves it unchanged. The recommend text cannot be
 * empty, and the category tab and search narrow the goods. The class runs under Robolectric's
 * native graphics mode, so drawing goes through real graphics code.
 */
package com.weltaren.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** J17: sharing goods to earn (分享赚). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodShareTest extends AppTest {

    /**
     * The first row's text up to its heat figure. The tests append the number: 12 before a saved
     * share and 13 after it.
     */
    private static final String FIRST_ROW = "金装奶粉 900g\n￥268.00\n赚13.40\n分享热度\n";

    @Test
    public void savedShareCardRaisesTheShareHeat() {
        openGrid("分享商品");
        app.expect(FIRST_ROW + "12");
        app.tap("分享");
        app.expect("编辑推荐");
        app.tap("保存");
        assertEquals("保存成功", toast());
        app.back();
        // Two backs leave the card and then the list, so reopening the grid reads the heat again.
        app.back();
        openGrid("分享商品");
        app.expect(FIRST_ROW + "13");
    }

    @Test
    public void aShareFromAFolderLeavesTheListBelowAlone() {
        openGrid("分享商品");
        app.tap("收藏夹");
        app.tap("常用");
        app.tap("超薄纸尿裤 L码");
        app.settle(3000); // the detail's loading dialog takes taps until it closes
        app.tap(app.view("share_action"));
        app.tap("保存");
        assertEquals("保存成功", toast());
        for (int i = 0; i < 4; i++) {
            app.back(); // the card, the detail, the folder, the folder list
        }
        // The heat is still 12: the share made from the folder did not raise this row.
        app.expect(FIRST_ROW + "12");
    }

    @Test
    public void emptyRecommendTextIsRefused() {
        openGrid("分享商品");
        app.tap("分享");
        app.tap("编辑推荐");
        app.tap("确定");
        assertEquals("请输入推荐内容", toast());
        app.type("recommend_input", "超值好货");
        app.tap("确定");
        app.expect("超值好货");
    }

    @Test
    public void categoryTabAndSearchFilterTheGoods() {
        openGrid("分享商品");
        app.expect("金装奶粉 900g");
        app.tap("纸尿裤");
        app.expect("超薄纸尿裤 L码");
        assertFalse(app.shows("金装奶粉 900g"));
        search("search_text", "拉拉裤");
        app.expect("拉拉裤 XL码");
        assertFalse(app.shows("超薄纸尿裤 L码"));
        assertTrue(app.shows("分享热度"));
    }
}
