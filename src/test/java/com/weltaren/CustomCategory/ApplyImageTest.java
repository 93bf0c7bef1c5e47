/*
 * Covers the image-audit screens of goods management: approving a pending application, and the
 * rule that a good keeps at least one main image. openAuditDetail reaches the detail of the
 * pending 米粉 原味 application, and tapTick toggles the tick on one image tile by its position in the
 * grid.
 */
package com.weltaren.CustomCategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.AppTest;
import com.weltaren.R;

import org.junit.Test;

/** J26 auditing submitted good images. */
public class ApplyImageTest extends AppTest {

    private void openAuditDetail() {
        openGrid("商品管理");
        ViewGroup bar = (ViewGroup) app.find("商品管理").getParent();
        // The audit icon is the last child of the bar that holds the 商品管理 title.
        app.tap(bar.getChildAt(bar.getChildCount() - 1)); // the image-audit icon
        app.expect("图片审核");
        app.tap("米粉 原味");
        app.expect("图片审核详情");
    }

    /**
     * tile indexes the RecyclerView's laid-out children, so only tiles on screen can be reached.
     */
    private void tapTick(int tile) {
        RecyclerView images = app.view("recycler_view");
        app.tap(images.getChildAt(tile).findViewById(R.id.select_all_image));
    }

    @Test
    public void approvedApplicationLeavesThePendingTab() {
        openAuditDetail();
        app.tap("提交");
        // Waits up to 8000 ms for the detail to close after submitting, and only then reads the
        // toast.
        app.waitFor(() -> !app.shows("图片审核详情"), 8000);
        assertEquals("审核成功！", toast());
        app.tap("审核成功");
        app.tap("米粉 原味");
        app.expect("图片审核详情");
        assertFalse(app.screenText(), app.shows("提交"));
    }

    @Test
    public void lastTickedImageCannotBeUnticked() {
        openAuditDetail();
        // Unticking tile 1 and then tile 0 would leave no ticked image, so the second tap is
        // refused with the toast.
        tapTick(1);
        tapTick(0);
        assertEquals("商品必须要有一张主图", toast());
        app.back();
        app.tap("审核失败");
        app.expect("果泥 苹果味");
        app.tap("正在审核"); // the pager made 正在审核's view again: its application still shows
        app.expect("米粉 原味");
    }
}
