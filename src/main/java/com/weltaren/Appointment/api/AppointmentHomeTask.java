/*
 * Fetches the appointment home data for the logged-in staff member, optionally limited to a
 * start-to-end range, and passes the parsed detail model to the subclass.
 */
package com.weltaren.Appointment.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Appointment.model.AppointmentHomeDetailModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class AppointmentHomeTask extends HttpTask {
    public String start;
    public String end;

    public AppointmentHomeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", "pos.subscribe.home");
        values.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        // The range is sent only when both ends are non-empty; a single bound on its own is
        // dropped, so the server then gets no range at all.
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            values.put("start", start);
            values.put("end", end);
        }
        return values;
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask by, JSONObject res) {
        // res goes to the parser without a null check here, so the callback fires on every success
        // call.
        getAppointmentHomeDetailModelSuccess(AppointmentHomeDetailModel.parseAppointmentDetailModel(res, mContext));
    }
    public abstract void getAppointmentHomeDetailModelSuccess(AppointmentHomeDetailModel model);
}
