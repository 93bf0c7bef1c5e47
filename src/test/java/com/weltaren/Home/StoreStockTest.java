/*
 * Tests the branch stock list: keyword search, refusal of an empty keyword, filtering by scanned
 * barcode, and unfreezing a good's frozen stock.
 */
package com.weltaren.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J6: branch stock, searched or scanned, and unfreezing a good. */
public class StoreStockTest extends AppTest {

    @Test
    public void searchThenUnfreezeClearsFrozenCount() {
        openGrid("库存管理");
        app.expect("共10种商品");
        search("search_text", "BN501A");
        app.expect("共1种商品");
        // Tapping the frozen count of 2 opens the unfreeze screen.
        app.tap("冻结:2");
        app.expect("解冻库存");
        app.tap("解冻商品");
        assertEquals("库存解冻成功", toast());
        app.back();
        app.expect("共10种商品");
        // Back on the list, all 10 goods show again, so the search is repeated to check that the
        // frozen count now reads 0.
        search("search_text", "BN501A");
        app.expect("冻结:0");
    }

    @Test
    public void emptySearchIsRefused() {
        openGrid("库存管理");
        app.expect("种商品");
        search("search_text", "");
        assertEquals("请输入关键字", toast());
    }

    @Test
    public void scannedBarcodeFiltersTheList() {
        openGrid("库存管理");
        app.expect("种商品");
        app.tap("扫一扫");
        // The scanned barcode narrows the list to the single good BN503.
        scan("6901234567893");
        app.expect("共1种商品");
        assertTrue(app.screenText(), app.shows("BN503"));
    }
}
