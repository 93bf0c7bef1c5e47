/*
 * Drives the appointment settings screens through the shared app driver and checks the texts,
 * fields and toasts they show. Every test starts from openSettings, which reaches the branch
 * settings page from the home grid's appointment entry. The tests cover the people count, the
 * end-time wheel, the branch's programmes and their dashboard chips, the prompt for unsaved
 * changes, and one consultant's programmes. Each save is followed by a settle so that the toast
 * exists before it is read.
 */
package com.weltaren.Appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.AppTest;
import com.weltaren.R;

import org.junit.Test;

/** J5-J7: business hours and rules, branch programmes, a consultant's programmes. */
public class AppointmentSettingTest extends AppTest {

    /**
     * Waits for the business-settings entry so that every test begins on a loaded settings page.
     */
    private void openSettings() {
        openGrid("预约");
        app.tap("门店设置");
        app.expect("营业设置");
    }

    @Test
    public void businessSettingsAreSaved() {
        openSettings();
        assertTrue(app.shows("09:00-18:00"));
        app.tap("营业设置");
        app.expect("1.0小时");
        app.type("appointment_count_input", "8");
        app.tap("保存");
        // The settle lets the save finish before the toast is read; going back and reopening then
        // shows that 8 is loaded again, not left over in the open form.
        app.settle(1000);
        assertEquals("保存营业设置成功", toast());
        app.back();
        app.tap("营业设置");
        app.expect("1.0小时");
        assertEquals("8", ((EditText) app.view("appointment_count_input")).getText().toString());
    }

    @Test
    public void pickedEndMustBeLaterThanStart() {
        openSettings();
        app.tap("营业设置");
        app.expect("12:00");
        app.tap("12:00");
        app.tap("完成"); // the wheel stands at 00:00, before the 09:00 start
        assertEquals("上午营业结束时间应该晚于上午营业开始时间", toast());
        assertTrue(app.shows("请选择上午结束时间"));
        app.drag("hour_loop_view", 0, -400); // up to the last hour, 11
        app.tap("完成");
        assertEquals("11:00", ((TextView) app.view("morning_end")).getText().toString());
    }

    @Test
    public void emptyPeopleCountIsRefused() {
        openSettings();
        app.tap("营业设置");
        app.expect("1.0小时");
        // The field is emptied on purpose, and the toast is read with no settle, so the empty
        // count is refused at once.
        app.type("appointment_count_input", "");
        app.tap("保存");
        assertEquals("请输入预约人数", toast());
    }

    @Test
    public void branchProgrammesAreSavedAndShownOnTheDashboard() {
        openSettings();
        app.tap("服务项目");
        app.expect("添加项目");
        // The row's action button takes this programme out of the branch's list; the assertion
        // after going back relies on that.
        app.tap(inRow("小儿推拿", "action_button"));
        app.tap("保存");
        app.settle(1000);
        assertEquals("保存成功", toast());
        app.back();
        app.expect("营业设置");
        assertFalse(app.shows("小儿推拿"));
        app.back();
        app.expect("全部订单");
        String chips = chips();
        // The chip text is passed as the assertion message, so a failure shows what the dashboard
        // held.
        assertTrue(chips, chips.contains("产后修复") && !chips.contains("小儿推拿"));
    }

    /** The dashboard's programme chips. */
    private String chips() {
        // Only the children the RecyclerView has laid out are read, so a chip scrolled off screen
        // is left out; each name ends with a comma, so two chips give "A,B,".
        ViewGroup list = app.view("programme_recyclerview");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText()).append(',');
        }
        return sb.toString();
    }

    @Test
    public void leavingWithUnsavedProgrammesAsks() {
        openSettings();
        app.tap("服务项目");
        app.expect("添加项目");
        app.tap(inRow("婴儿游泳", "action_button"));
        // Leaving with a change brings up the prompt; choosing 保存 there saves and stays on the
        // list, so the row can be changed again and 返回 then leaves without saving.
        app.tapNavLeft();
        app.expect("还有变更的内容未保存，确定返回吗？");
        app.tap("保存");
        app.settle(1000);
        assertEquals("保存成功", toast());
        app.tap(inRow("婴儿游泳", "action_button"));
        app.tapNavLeft();
        app.tap("返回");
        app.expect("营业设置");
    }

    @Test
    public void consultantProgrammesAreSaved() {
        openSettings();
        app.tap("育婴顾问");
        app.expect("共2个育婴顾问");
        app.tap("陈芳");
        app.expect("育婴顾问详情");
        app.tap(inRow("产后修复", "action_button"));
        app.tap("保存");
        app.settle(1000);
        assertEquals("保存成功", toast());
        app.back();
        app.tap("陈芳");
        app.expect("添加项目");
        String screen = app.screenText();
        // Saved programmes sit above the add button, so the earlier position of 产后修复 in the screen
        // text shows that it joined this consultant's list.
        assertTrue(screen, screen.indexOf("产后修复") < screen.indexOf("添加项目"));
    }
}
