/*
 * Works on favourite folders from the 分享商品 grid. A good favourited from its detail shows up in the
 * folder 常用. In edit mode, folders are added, renamed and deleted, each step answered by its own
 * toast, and 完成 confirms the whole edit.
 */
package com.weltaren.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J18: favourite folders (收藏夹) and their goods. */
public class FavFolderTest extends AppTest {

    @Test
    public void goodAddedFromTheDetailShowsInTheFolder() {
        openGrid("分享商品");
        app.tap("有机奶粉 800g");
        app.expect("商品详情");
        app.settle(3000); // the detail's loading dialog takes taps until it closes
        app.tap(app.view("fav_layout"));
        app.tap("常用");
        app.expect("已收藏");
        app.back();
        app.tap("收藏夹");
        // The folder now counts 2 goods: the one just added and 超薄纸尿裤 L码, which was already in it.
        app.expect("2件商品");
        app.tap("常用");
        app.expect("收藏夹详情");
        assertTrue(app.shows("有机奶粉 800g"));
        assertTrue(app.shows("超薄纸尿裤 L码"));
    }

    @Test
    public void editModeAddsRenamesAndDeletesFolders() {
        openGrid("分享商品");
        app.tap("收藏夹");
        app.expect("常用");
        app.tap("编辑");
        app.tap("新建收藏夹");
        app.type("cate_name_input", "新品");
        app.tap("确定");
        assertEquals("添加成功", toast());
        app.expect("新品");
        app.tap("常用");
        app.tap("重命名");
        app.type("cate_name_input", "爆款");
        app.tap("确定");
        assertEquals("修改成功", toast());
        app.tap("新品");
        app.tap("删除");
        app.tap("确定");
        assertEquals("删除成功", toast());
        app.tap("完成");
        assertEquals("编辑成功", toast());
        app.back();
        app.tap("收藏夹");
        // Reopening the list shows the rename to 爆款 was kept and the deleted 新品 is gone.
        app.expect("爆款");
        assertFalse(app.shows("新品"));
    }
}
