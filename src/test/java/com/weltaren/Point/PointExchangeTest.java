package com.weltaren.Point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.weltaren.AppTest;

import org.junit.Test;

/** J14: the points mall (积分商城): exchanging the member's points for a coupon or a gift. */
public class PointExchangeTest extends AppTest {

    private void open() {
        openAsMember("积分商城", MEMBER);
        app.expect("10元无门槛券");
        assertEquals("800", points());
    }

    /** The member card's points (the card scrolls back into view: the rows have points of their own). */
    private String points() {
        return ((TextView) inRow(MEMBER, "point")).getText().toString();
    }

    /** Taps 兑换 on the row showing name, and types the password into the dialog. */
    private void exchange(String name, String password) {
        app.tap(inRow(name, "change"));
        app.type("password_input", password);
        app.tap("提交");
        app.settle(2000);
    }

    @Test
    public void couponExchangeDeductsItsPoints() {
        open();
        exchange("10元无门槛券", "123456");
        assertEquals("兑换成功", toast());
        assertEquals("700", points());
        app.tap(inRow("满300减30", "change"));
        app.tap("提交"); // the next exchange asks for the password again
        assertEquals("请输入兑换密码", toast());
    }

    @Test
    public void giftExchangeDeductsItsPoints() {
        open();
        exchange("儿童水杯", "123456");
        assertEquals("兑换成功", toast());
        assertEquals("300", points());
    }

    @Test
    public void passwordIsRequiredAndChecked() {
        open();
        exchange("10元无门槛券", "");
        assertEquals("请输入兑换密码", toast());
        app.back();
        exchange("满300减30", "000000");
        assertTrue(app.shows("兑换密码错误"));
        app.back();
        app.settle(500);
        assertEquals("800", points());
    }
}
