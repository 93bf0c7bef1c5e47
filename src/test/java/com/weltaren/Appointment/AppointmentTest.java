/*
 * Exercises the appointment dashboard and the all-orders list through the app driver, asserting on
 * shown text, toasts and view visibility. Each test starts from the home grid's appointment entry.
 * The list tests switch to the all-orders tab and reach a booking's buttons with inRow by the
 * booking's number. A cancelled booking leaves the pending list, and a checked-off booking's
 * action bar goes from visible to gone.
 */
package com.weltaren.Appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.AppTest;

import org.junit.Test;

/** J1-J4: the appointment dashboard, check-off by scan, bookings by status, booking detail. */
public class AppointmentTest extends AppTest {

    @Test
    public void dashboardShowsTheSelectedDaysBookings() {
        openGrid("预约");
        app.expect("张三");
        assertTrue(app.shows("南山店"));
        assertTrue(app.shows("10:00-11:00"));
        // Child 1 of the calendar strip is its second day; that day's bookings replace the first
        // day's.
        app.tap(((ViewGroup) app.view("calander_recyclerview")).getChildAt(1));
        app.expect("赵敏");
        assertFalse(app.shows("张三"));
        app.tap("赵敏"); // cancelled in its detail, the booking leaves the dashboard
        app.tap("取消");
        app.tap("确定");
        app.back();
        app.settle(1000);
        // The settle gives the dashboard time to reload after back, so the cancelled booking is
        // really gone, not just not yet redrawn.
        assertFalse(app.shows("赵敏"));
    }

    @Test
    public void scannedCodeChecksTheBookingOff() {
        openGrid("预约");
        // The pending count starts at 4 and drops to 3 once code 1001 is scanned; that booking's
        // row then shows its status view.
        assertEquals("4", ((TextView) app.view("sum_num")).getText().toString());
        app.tap("扫码");
        scan("1001");
        assertEquals("3", ((TextView) app.view("sum_num")).getText().toString());
        assertEquals(View.VISIBLE, inRow("张三", "appointment_status").getVisibility());
    }

    @Test
    public void cancelFromTheListAfterConfirming() {
        openGrid("预约");
        app.tap("全部订单");
        app.expect("1003");
        app.tap(inRow("1003", "cancel"));
        app.expect("确定取消该预约吗？");
        app.tap("确定");
        app.settle(1000);
        assertEquals("取消预约成功", toast());
        assertFalse(app.shows("1003"));
        app.tap("已取消");
        app.expect("1003");
        app.tap("预约中"); // the pager made 预约中's view again: its bookings still show
        app.expect("1002");
    }

    @Test
    public void dismissingTheCancelPromptKeepsTheBooking() {
        openGrid("预约");
        app.tap("全部订单");
        app.expect("1003");
        app.tap(inRow("1003", "cancel"));
        app.tap("取消");
        app.settle(500);
        // The short settle gives a reply time to arrive, so an action bar that stays visible means
        // the booking was not cancelled.
        assertEquals(View.VISIBLE, inRow("1003", "action_bar").getVisibility());
    }

    @Test
    public void checkOffFromTheListNeedsNoPrompt() {
        openGrid("预约");
        app.tap("全部订单");
        app.expect("1003");
        app.tap(inRow("1003", "check_out"));
        app.settle(1000);
        assertEquals("核销预约成功", toast());
        // A gone action bar is how the list marks a checked-off booking, and no prompt comes
        // before it.
        assertEquals(View.GONE, inRow("1003", "action_bar").getVisibility());
    }

    @Test
    public void detailChecksOffAndABookingIsCheckedOffOnce() {
        openGrid("预约");
        app.tap("全部订单");
        app.expect("1002");
        app.tap("1002");
        app.expect("王丽");
        assertTrue(app.shows("育婴咨询"));
        app.tap("核销");
        app.settle(1000);
        assertEquals("核销预约成功", toast());
        // the detail keeps its buttons (it is not reloaded): a second check-off is refused by the server
        app.tap("核销");
        app.expect("该预约已核销");
        app.tap("确定");
        app.back();
        // Back in the list, the row of 1002 has lost its action bar, so the check-off done in the
        // detail reached the list.
        assertEquals(View.GONE, inRow("1002", "action_bar").getVisibility());
    }
}
