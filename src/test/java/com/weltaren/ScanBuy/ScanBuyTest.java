/*
 * Opens 扫码购 for member 13900000001 through openScanBuy, which waits for the branch name 南山店. It
 * then adds goods to that member's cart by a scanned barcode and by a typed code, and checks that
 * an empty or unknown typed code adds nothing.
 */
package com.weltaren.ScanBuy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaren.OpenOrder.SalesTest;

import org.junit.Test;

/** J8: scan-to-buy: filling the member's cart by scanning codes or typing them. */
public class ScanBuyTest extends SalesTest {

    private void openScanBuy() {
        openAsMember("扫码购", "13900000001");
        app.expect("南山店");
    }

    @Test
    public void aScannedAndATypedCodeFillTheCart() {
        openScanBuy();
        app.tap(app.view("scan_action"));
        scan("6901234567893");
        assertTrue(toast().contains("加入购物车成功"));
        app.expect("BN503");
        app.tap("手动输入");
        app.type("code_input", "BN505");
        app.tap("确定");
        app.settle(1500);
        // The typed path's toast reads 添加购物车成功 and the scanned one's 加入购物车成功, so each check
        // matches its own wording.
        assertTrue(toast().contains("添加购物车成功"));
        app.expect("BN505");
        assertTrue(app.shows("BN503"));
    }

    @Test
    public void anEmptyOrUnknownTypedCodeAddsNothing() {
        openScanBuy();
        app.tap(app.view("car_layout"));
        app.expect("手动输入");
        app.tap("手动输入");
        app.tap("确定");
        app.expect("[请输入商品条码]");
        app.type("code_input", "NOSUCH");
        app.tap("确定");
        app.expect("未找到编码为NOSUCH的商品");
        app.tap("确定");
        app.back();
        app.settle(500);
        // No text containing BN remains on screen, so neither the empty nor the unknown code
        // reached the cart.
        assertFalse(app.shows("BN"));
    }
}
