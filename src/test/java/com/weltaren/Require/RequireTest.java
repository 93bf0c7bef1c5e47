/*
 * Drives the requisition screens from the 要货 grid against the starting data: a draft of two goods,
 * a supplying branch 福田店, and a history holding E20261210001. One test grows the draft. Two submit
 * it, one of them meeting the checks that refuse a submit first. Two read the history, by status
 * filter and by number. Each test opens the grid afresh and first expects 共2件商品 or the history, so
 * none relies on another test's draft.
 */
package com.weltaren.Require;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J11-J13: the requisition draft, submitting it to a supplying branch, the history. */
public class RequireTest extends AppTest {

    @Test
    public void pickedGoodJoinsTheDraft() {
        openGrid("要货");
        app.expect("共2件商品");
        app.tap("添加编辑");
        app.expect("有机奶粉 800g");
        // Two taps on the same row's plus make the picker count 3 kinds (the 2 drafted plus this
        // one), and after saving the row reads x2, the number of taps.
        app.tap(inRow("有机奶粉 800g", "good_plus"));
        app.tap(inRow("有机奶粉 800g", "good_plus"));
        assertTrue(app.shows("共选择3种商品"));
        app.tap("完成");
        assertEquals("保存成功", toast());
        app.expect("共3件商品");
        app.scrollTo("有机奶粉 800g");
        assertTrue(app.shows("x2"));
    }

    @Test
    public void draftIsSubmittedToTheChosenBranch() {
        openGrid("要货");
        app.expect("共2件商品");
        app.tap("提交要货");
        app.tap(app.view("branch_name"));
        app.expect("福田店");
        app.tap("福田店");
        app.type("remark_input", "急用");
        app.tap("下一步");
        app.expect("库存：30");
        app.tap("全选");
        app.tap("提交");
        app.expect("生成要货单成功!");
        app.tap("继续要货");
        // 继续要货 returns to an emptied draft, 共0件商品, while the submitted requisition keeps its 2
        // goods in 要货记录 under 审核中.
        app.expect("共0件商品");
        app.tap("要货记录");
        app.expect("审核中");
        assertTrue(app.shows("共2件商品"));
    }

    @Test
    public void submittingNeedsABranchAndTickedGoods() {
        openGrid("要货");
        app.expect("共2件商品");
        app.tap("提交要货");
        // 下一步 with no branch chosen is refused first. With a branch but no goods ticked (全选 is
        // skipped here), 提交 is refused next.
        app.tap("下一步");
        assertEquals("请选择要货门店", toast());
        app.tap(app.view("branch_name"));
        app.expect("福田店");
        app.tap("福田店");
        app.tap("下一步");
        app.expect("库存：30");
        app.tap("提交");
        assertEquals("请选择要货商品", toast());
    }

    @Test
    public void historyFiltersByStatusAndShowsTheDetail() {
        openGrid("要货");
        app.tap("要货记录");
        app.expect("E20261210001");
        app.tapNavRight();
        app.tap("正在审核");
        app.tap("确定");
        // The pause comes before an absence check, which assertFalse reads only once.
        app.settle(1500);
        assertFalse(app.shows("E20261210001"));
        app.tapNavRight();
        app.tap("审核成功");
        app.tap("确定");
        app.expect("E20261210001");
        app.tap("E20261210001");
        app.expect("要货详情");
        assertTrue(app.shows("有机奶粉 800g") && app.shows("X4") && app.shows("无备注信息"));
    }

    @Test
    public void historyIsSearchedByNumber() {
        openGrid("要货");
        app.tap("要货记录");
        app.expect("E20261210001");
        // Search by part of the number: 20261211 is not in E20261210001 and empties the list,
        // while 20261210 finds it again.
        search("search_text", "20261211");
        assertFalse(app.shows("E20261210001"));
        search("search_text", "20261210");
        app.expect("E20261210001");
    }
}
