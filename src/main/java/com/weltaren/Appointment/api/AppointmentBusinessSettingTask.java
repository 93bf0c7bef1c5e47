/*
 * Requests the appointment business settings for the logged-in user's branch and hands the parsed
 * model to the subclass callback. getParams adds the method name and branch id on top of the base
 * parameters, and onSuccess parses the response.
 */
package com.weltaren.Appointment.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Appointment.model.AppointmentBusinessSettingModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class AppointmentBusinessSettingTask extends HttpTask {
    public AppointmentBusinessSettingTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", "pos.subscribe.get_business");
        values.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        return values;
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask by, JSONObject res) {
        // A null response produces no callback, so callers get nothing to react to in that case.
        if (res != null) {
            AppointmentBusinessSettingModel model = AppointmentBusinessSettingModel.parseBusinessSettingModel(res, mContext);
            getAppointmentBusinessSettingSuccess(model);
        }
    }
    public abstract void getAppointmentBusinessSettingSuccess(AppointmentBusinessSettingModel model);
}
