package com.weltaren.OrderManager;

import static org.junit.Assert.assertEquals;

import com.weltaren.AppTest;

import org.junit.Test;

/** J12: printing the receipt after a card sale; no printer is paired here, so the chooser stays empty. */
public class ReceiptTest extends AppTest {

    @Test
    public void receiptAsksForAPrinterWhenNoneIsPaired() {
        openAsMember("开单", MEMBER);
        app.expect("智慧购");
        search("good_search_input", "BN507");
        assertEquals("加入购物车成功", toast());
        app.tap(app.view("finish_select"));
        app.expect("结算信息");
        app.settle(1000);
        app.tap(app.view("submit_btn"));
        app.expect("刷卡");
        app.tap("刷卡");
        app.tap(app.view("save_action"));
        app.settle(2000);
        app.tap(app.view("print_ticket"));
        app.expect("暂无已配对设备");
        app.tap(app.view("confirm_text"));
        assertEquals("请选择打印机", toast());
    }
}
