/*
 * Loads one appointment's detail by subscribe id. Callers set listID before running, and a
 * non-null response is parsed into an AppointmentItemDetailModel for the subclass callback.
 */
package com.weltaren.Appointment.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Appointment.model.AppointmentItemDetailModel;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class AppointmentItemDetailTask extends HttpTask {
    public String listID;

    public AppointmentItemDetailTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", "pos.subscribe.subscribe_detail");
        values.put("subscribe_id", listID);
        return values;
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask by, JSONObject res) {
        // A null response skips the callback entirely.
        if (res != null) {
            AppointmentItemDetailModel model = AppointmentItemDetailModel.parseAppointmentItemDetailModel(res, mContext);
            getAppointmentItemDetailSuccess(model);
        }
    }
    public abstract void getAppointmentItemDetailSuccess(AppointmentItemDetailModel model);
}
