/*
 * Verifies pickup orders from the 核销 grid by scanning, then checks the verified list and its
 * search. A pickup code is accepted. An unpaid order is refused, and so is a second verification
 * of the same order.
 */
package com.weltaren.Verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J17: verifying pickup orders by scanning their code, and the verified records. */
public class VerificationTest extends AppTest {

    @Test
    public void scannedPickupCodeIsVerifiedAndListed() {
        openGrid("核销");
        app.expect("暂无核销记录");
        app.tap("核销");
        // The scanned pickup code 884512 verifies order 20261214000005, which lists 1 kind of
        // goods.
        scan("884512");
        assertEquals("核销成功", toast());
        app.expect("20261214000005");
        assertTrue(app.screenText(), app.shows("共1种商品"));
        // Searching 20261201, which the listed number does not contain, empties the list again.
        search("search_text", "20261201");
        app.expect("暂无核销记录");
    }

    @Test
    public void unpaidAndAlreadyVerifiedOrdersAreRefused() {
        openGrid("核销");
        app.tap("核销");
        scan("20261215000006");
        app.expect("该订单未支付，不能核销");
        app.back();
        app.tap("核销");
        // Scanned by its order number, 20261201000001 verifies once, and the same scan again is
        // refused with 该订单已核销.
        scan("20261201000001");
        assertEquals("核销成功", toast());
        app.tap("核销");
        scan("20261201000001");
        app.expect("该订单已核销");
    }
}
