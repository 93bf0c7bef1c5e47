/*
 * Loads the logged-in staff member's appointments between startTime and endTime, which callers set
 * beforehand, and reports them as AppointmentHomeModel objects. The callback runs on every success
 * call, with an empty list when the response is null.
 */
package com.weltaren.Appointment.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Appointment.model.AppointmentHomeModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppointmentSingleDayTask extends HttpTask {
    public String endTime;
    public String startTime;

    public AppointmentSingleDayTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", "pos.subscribe.get_subscribe");
        values.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        values.put("end", endTime);
        values.put("start", startTime);
        return values;
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask by, JSONObject res) {
        ArrayList<AppointmentHomeModel> modelsArr = new ArrayList<>();
        if (res != null) {
            JSONArray arr = res.optJSONArray("data");
            // If "data" is absent, arr is null and is handed to the parser as is; the parser's
            // results are added to a list the task created, which is what the callback receives.
            modelsArr.addAll(AppointmentHomeModel.parseAppointmentHomeModelsArr(arr));
        }

        getAppointmentSingleDaySuccess(modelsArr);
    }
    public abstract void getAppointmentSingleDaySuccess(ArrayList<AppointmentHomeModel> modelsArr);
}
