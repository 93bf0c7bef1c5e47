package com.weltaren.Appointment;

import org.junit.Test;

public class G4aExploreTest extends GridTest {
    void p(String tag) { System.out.println("SCREEN " + tag + " " + app.current() + "\n" + app.screenText()); }
    @Test
    public void inventory() {
        openGrid("盘点");
        app.tap("11月盘点");
        p("histdetail");
        app.back();
        tapNavRight();
        app.type("name_input", "年终盘点");
        app.tap(app.view("time_select_text"));
        app.tap("OK");
        app.tap(app.view("confirm"));
        app.settle(1500);
        app.tap(inRow("有机奶粉 800g", "good_plus"));
        tapClosing("完成");
        app.back();
        app.tap("年终盘点");
        app.settle(1500);
        p("confirmdetail");
        app.tap(app.view("confirm_button"));
        app.settle(1500);
        System.out.println("TOAST " + toast());
        p("confirmed");
        app.back();
        p("page");
    }
    @Test
    public void history() {
        openGrid("要货");
        tapNavRight();
        app.settle(1000);
        app.tap("E20261210001");
        p("detail");
        app.back();
        tapNavRight();
        p("filter");
    }
}
