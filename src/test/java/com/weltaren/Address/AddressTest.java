package com.weltaren.Address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;
import com.weltaren.MainActivity;

import org.junit.Test;

/** J20: adding a customer's delivery address from the express checkout's address book. */
public class AddressTest extends AppTest {

    /** 开单 for member 13900000001 with one good, express delivery, the address book open. */
    private void openAddressBook() {
        login();
        openGrid("开单");
        app.type("login_input", "13900000001");
        app.tap("登录");
        app.expect("智慧购");
        app.tap(inRow("有机奶粉 800g", "good_plus"));
        app.settle(1000);
        app.tap(app.view("finish_select"));
        app.expect("结算信息");
        app.tap(app.view("shipping_method"));
        app.tap("快递配送");
        app.tap(app.view("submit_btn"));
        app.settle(300);
        app.tap("收货地址");
        app.expect("新增收货地址");
    }

    @Test
    public void newAddressWithAPickedRegionIsSavedAndListed() {
        openAddressBook();
        assertTrue(app.screenText(), app.shows("张三"));
        app.tap("新增收货地址");
        app.type("fragment_add_reciver_address_name", "李四");
        app.type("fragment_add_reciver_address_phone", "13900000009");
        app.type("fragment_add_reciver_address_detail", "科技园2号");
        app.tap(app.view("fragment_add_reciver_address_area"));
        app.tap("广东");
        app.tap("深圳市");
        app.tap("南山区");
        app.expect("广东 深圳市 南山区");
        app.tap("保存地址");
        assertEquals("添加成功", toast());
        app.expect("李四");
        app.tap("李四");
        app.expect("结算信息");
        app.expect("李四  13900000009");
        // paid, the express order keeps the picked address
        app.type("shipping_money_input", "10");
        app.tap("提交");
        app.tap("刷卡");
        app.tap(app.view("save_action"));
        app.expect("继续收银");
        while (!(app.current() instanceof MainActivity)) {
            app.back();
        }
        openGrid("订单管理");
        app.tap(row("快递"));
        app.expect("李四");
    }

    @Test
    public void formNamesWhatIsMissing() {
        openAddressBook();
        app.tap("新增收货地址");
        app.tap("保存地址");
        assertEquals("请输入收货人名字", toast());
        app.type("fragment_add_reciver_address_name", "李四");
        app.type("fragment_add_reciver_address_phone", "12345");
        app.tap("保存地址");
        assertEquals("请填写正确的手机号!", toast());
        app.type("fragment_add_reciver_address_phone", "13900000009");
        app.tap("保存地址");
        assertEquals("请填写地区信息", toast());
    }
}
