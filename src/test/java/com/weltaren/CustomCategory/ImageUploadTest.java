package com.weltaren.CustomCategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.AppTest;

import org.junit.Test;

/** J25 submitting a good's images for audit (the photo comes from the album). */
public class ImageUploadTest extends AppTest {

    @Test
    public void submittedPhotoWaitsForAudit() throws Exception {
        openGrid("商品管理");
        app.tap("自定义热卖");
        app.tap("热卖奶粉");
        app.tap("有机奶粉 800g");
        app.expect("上传图片");
        RecyclerView tiles = app.view("recycler_view");
        for (int i = 0; i < 2; i++) {
            app.tap(app.view("img_add")); // the add tile, after the photos
            app.tap("从手机相册选择");
            app.photo();
        }
        assertEquals(3, tiles.getAdapter().getItemCount());
        app.tap("提交");
        app.waitFor(() -> !app.shows("上传图片"), 8000);
        assertEquals("商品图已提交，请等待审核", toast());

        app.back(); // the category's goods
        app.tapNavRight(); // the image-audit icon
        app.expect("图片审核");
        assertTrue(app.screenText(), app.shows("有机奶粉 800g"));
    }
}
