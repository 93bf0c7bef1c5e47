/*
 * Opens a good's detail from 分享商品 (past 分享赚) and checks two things. A favourites folder is refused
 * without a name and added once one is typed. 一键分享 brings up a share sheet showing 朋友圈 next to the
 * good's name.
 */
package com.weltaren.OrderManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J21: the shared-good detail (分享商品 → a good): staff favourites and the share sheet. */
public class SharedGoodTest extends AppTest {

    private void openDetail() {
        login();
        openGrid("分享商品");
        app.expect("分享赚");
        app.settle(1000);
        app.tap(row("金装奶粉 900g"));
        app.expect("一键分享");
        app.settle(1000);
    }

    @Test
    public void newFolderNeedsAName() {
        openDetail();
        app.tap(app.view("fav_layout"));
        app.tap("添加收藏夹");
        app.tap("确定");
        // The refused confirm leaves the dialog open, so the name is then typed into the same
        // cate_name_input.
        assertEquals("请输入分类名称", toast());
        app.type("cate_name_input", "奶粉");
        app.tap("确定");
        app.settle(1000);
        assertEquals("添加成功", toast());
    }

    @Test
    public void shareOpensTheShareSheet() {
        openDetail();
        app.tap("一键分享");
        app.settle(1500);
        app.expect("朋友圈");
        assertTrue(app.shows("金装奶粉 900g"));
    }
}
