/*
 * Sends an appointment cancel request. Callers set listID and status before the task runs, because
 * getParams reads them together with the logged-in staff member's id and name.
 */
package com.weltaren.Appointment.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;

public abstract class AppointmentCancelTask extends HttpTask {
    public String listID;
    /**
     * Stays 0 unless the caller sets it.
     */
    public int status;

    public AppointmentCancelTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", "pos.subscribe.cancel_subscribe");
        values.put("subscribe_id", listID);
        values.put("status", status);
        values.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        values.put("staff_name",UserInfo.getLoginUserInfo().staffName);
        return values;
    }
}
