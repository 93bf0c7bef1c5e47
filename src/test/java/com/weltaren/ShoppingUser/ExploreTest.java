package com.weltaren.ShoppingUser;

import com.weltaren.OpenOrder.SalesTest;
import org.junit.Test;

public class ExploreTest extends SalesTest {
    void p(String tag) { System.out.println(tag + ">> toast=" + toast() + " " + app.current() + "\n" + app.screenText()); }
    @Test
    public void explore() {
        openAsMember("扫码购", "13800000001");
        app.tap(((android.widget.ListView) app.view("good_list_view")).getChildAt(1).findViewById(com.weltaren.R.id.good_plus));
        app.settle(1500);
        p("B");
        app.tap(app.view("shop_car_icon"));
        p("D");
        app.back();
        app.tap(app.view("finish_select"));
        app.settle(1500);
        p("E");
        app.tap(app.view("submit_btn"));
        app.settle(1500);
        p("F");
        app.tap("预存款");
        app.tap(app.view("save_action"));
        app.settle(1500);
        p("G");
        app.tap("确定");
        app.settle(1500);
        p("H");
    }
}
