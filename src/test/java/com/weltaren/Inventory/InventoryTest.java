/*
 * Tests stock counts: creating one and entering counted goods, adding to an open count from the
 * history tab, the required name and date, search, and confirming. Most tests build a fresh count
 * with newCount, which saves the goods and returns to the count list. historyEdit picks the right
 * 编辑 button by the list it sits in. Each profit-and-loss figure follows from the book stock of 50
 * at cost 220.00 named in newCount's doc comment.
 */
package com.weltaren.Inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import com.weltaren.AppTest;

import org.junit.Test;

/** J14-J16: creating a count and entering goods, browsing counts, confirming a count. */
public class InventoryTest extends AppTest {

    /** Creates the count 年终盘点 for today and counts quantity 有机奶粉 (book stock 50, cost 220.00). */
    private void newCount(int quantity) {
        openGrid("盘点");
        app.expect("11月盘点");
        app.tapNavRight();
        app.expect("新建盘点");
        app.type("name_input", "年终盘点");
        // The date picker opens on today, so OK takes today's date.
        app.tap(app.view("time_select_text"));
        app.tap("OK");
        app.tap("确定");
        app.expect("有机奶粉 800g");
        // Each plus tap adds one to the counted quantity, which starts at none.
        for (int i = 0; i < quantity; i++) {
            app.tap(inRow("有机奶粉 800g", "good_plus"));
        }
        app.tap("完成");
        assertEquals("保存成功", toast());
        app.back();
    }

    @Test
    public void newCountTakesTheCountedGoods() {
        newCount(2);
        app.expect("年终盘点");
        assertTrue(app.shows("共2件商品"));
        // Counting 2 against a book stock of 50 leaves 48 short: 48 × 220.00 = 10560.00, shown as
        // a loss.
        assertTrue(app.shows("盈亏金额-10560.00"));
    }

    @Test
    public void openCountTakesMoreGoodsFromTheHistoryTab() {
        newCount(1);
        app.expect("年终盘点");
        app.tap("历史盘点");
        // The new count is still open, so its 编辑 in the history tab reopens the picker with its 1
        // good selected; one more plus makes 2 pieces.
        app.tap(historyEdit());
        app.expect("有机奶粉 800g");
        assertTrue(app.shows("共选择1种商品"));
        app.tap(inRow("有机奶粉 800g", "good_plus"));
        app.tap("完成");
        assertEquals("保存成功", toast());
        app.expect("共2件商品");
    }

    /** The history tab's "编辑": the one in the list that also holds the confirmed 11月盘点. */
    private View historyEdit() {
        // Collects every view in the window whose text contains 编辑, then climbs each one's parents
        // to the nearest ListView; the first whose list also holds 11月盘点 is returned. A view with
        // no ListView above it is skipped, and if none matches, the test fails with the number
        // found.
        ArrayList<View> edits = new ArrayList<>();
        app.current().getWindow().getDecorView().findViewsWithText(edits, "编辑", View.FIND_VIEWS_WITH_TEXT);
        for (View v : edits) {
            View list = v;
            while (list != null && !(list instanceof ListView)) {
                list = list.getParent() instanceof View ? (View) list.getParent() : null;
            }
            ArrayList<View> found = new ArrayList<>();
            if (list != null) {
                list.findViewsWithText(found, "11月盘点", View.FIND_VIEWS_WITH_TEXT);
            }
            if (!found.isEmpty()) {
                return v;
            }
        }
        throw new AssertionError("no 编辑 in the history tab: " + edits.size());
    }

    @Test
    public void countNeedsANameAndADate() {
        openGrid("盘点");
        app.tapNavRight();
        app.tap("确定");
        assertEquals("请输入盘点单名称", toast());
        app.type("name_input", "年终盘点");
        app.tap("确定");
        assertEquals("请选择业务时间", toast());
    }

    @Test
    public void countsAreSearchedAndShowTheirGoods() {
        openGrid("盘点");
        app.expect("11月盘点");
        search("search_text", "年终");
        // A keyword that matches nothing hides 11月盘点, and 11月 brings it back.
        assertFalse(app.shows("11月盘点"));
        search("search_text", "11月");
        app.expect("11月盘点");
        app.tap("历史盘点");
        app.tap("11月盘点");
        app.expect("预盘点详情");
        assertTrue(app.shows("婴儿湿巾 80抽") && app.shows("x40"));
    }

    @Test
    public void countIsConfirmed() {
        newCount(1);
        app.expect("年终盘点");
        app.tap("年终盘点");
        app.expect("盘点详情");
        // Counting 1 of 50 leaves 49 short: 49 × 220.00 = 10780.00.
        assertTrue(app.shows("-10780.00"));
        app.tap("确认盘点");
        app.settle(1000);
        assertEquals("确认盘点成功", toast());
        assertFalse(app.shows("确认盘点"));
        app.back();
        app.expect("已确认");
        // Once confirmed, the count reads 已确认 and the list shows its empty text, as no other count
        // is left in it.
        assertTrue(app.shows("暂无盘点单"));
    }
}
