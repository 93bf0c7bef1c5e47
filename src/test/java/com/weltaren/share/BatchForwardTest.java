package com.weltaren.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.weltaren.OpenOrder.SalesTest;

import org.junit.Test;

/** J19: forwarding a batch of goods (批量转发) from the order screen. */
public class BatchForwardTest extends SalesTest {

    @Test
    public void forwardedGoodIsMarkedSharedAndTheNextBatchIsPicked() {
        openOrder(MEMBER);
        app.tap("批量转发");
        app.expect("当前已选中6款商品");
        app.tap("当前已选中6款商品");
        app.tap("转发");
        assertEquals("请选择分享商品", toast());
        app.scrollTo("有机奶粉 800g-￥328.00");
        app.tap("有机奶粉 800g-￥328.00");
        app.expect("当前已选中1款商品");
        app.tap("转发");
        assertTrue(app.waitFor(() -> !app.outside.isEmpty(), 8000));
        Intent sheet = app.outside.get(0).intent;
        assertEquals("批量转发", sheet.getStringExtra(Intent.EXTRA_TITLE));
        Uri image = sheet.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString(), image.getPath().endsWith("/BeiWangShare/share_img_502.jpg"));
        // back from the share sheet: the good is reported shared (also after reopening) and the next 6 are picked
        app.back();
        app.expect("当前已选中6款商品");
        app.scrollTo("已分享");
        app.back();
        app.tap("批量转发");
        app.scrollTo("已分享");
    }
}
