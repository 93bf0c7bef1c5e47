/*
 * Covers adding, renaming and deleting custom hot-sale categories. Each test starts from
 * openCategories, which waits until the list shows its 2 starting categories. An empty name is
 * refused, rename needs exactly one ticked category, and delete asks before it removes.
 */
package com.weltaren.CustomCategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J23 custom hot-sale categories: add, rename, delete. */
public class CustomCategoryTest extends AppTest {

    private void openCategories() {
        openGrid("商品管理");
        app.tap("自定义热卖");
        app.expect("共2个分组");
    }

    @Test
    public void addedCategoryShowsInList() {
        openCategories();
        app.tap("添加分组");
        app.type("cate_name_input", "新品上架");
        app.tap("确定");
        app.expect("共3个分组");
        assertEquals("添加成功", toast());
        app.scrollTo("新品上架");
    }

    @Test
    public void emptyNameIsRefusedWithTheHint() {
        openCategories();
        app.tap("添加分组");
        app.tap("确定");
        assertEquals("请输入分类名称", toast());
        // The count still reads 2 after the refusal, so no category was added.
        assertTrue(app.screenText(), app.shows("共2个分组"));
    }

    @Test
    public void renameNeedsExactlyOneTickedCategory() {
        openCategories();
        app.tap("编辑分组");
        app.tap("热卖奶粉");
        app.tap("本周推荐");
        // With two ticked, 重命名 opens no name dialog; unticking one leaves a single tick, and the
        // dialog then appears.
        app.tap("重命名");
        assertFalse(app.screenText(), app.shows("请输入分类名称"));
        app.tap("本周推荐");
        app.tap("重命名");
        app.type("cate_name_input", "奶粉专区");
        app.tap("确定");
        app.expect("奶粉专区");
        assertEquals("修改成功", toast());
        // The old name is gone from the screen, so the rename replaced the category instead of
        // adding a new row.
        assertFalse(app.screenText(), app.shows("热卖奶粉"));
    }

    @Test
    public void deleteAfterConfirmRemovesCategory() {
        openCategories();
        app.tap("编辑分组");
        app.tap("本周推荐");
        app.tap("删除");
        app.expect("是否确定删除分组");
        app.tap("确定");
        // After confirming, the count drops from 2 to 1.
        app.expect("共1个分组");
        assertEquals("删除成功", toast());
        assertFalse(app.screenText(), app.shows("本周推荐"));
    }
}
