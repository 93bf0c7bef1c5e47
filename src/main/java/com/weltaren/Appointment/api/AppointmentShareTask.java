/*
 * Requests the share poster URL and branch code for the logged-in user's branch and passes both
 * strings to the subclass.
 */
package com.weltaren.Appointment.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class AppointmentShareTask extends HttpTask {
    public AppointmentShareTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", "pos.subscribe.share_code");
        values.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        return values;
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask by, JSONObject res) {
        // optString returns "" for missing keys, so when res is non-null the callback never
        // receives null strings.
        getAppointmentShareSuccess(res.optString("poster"),res.optString("branchcode"));
    }
    public abstract void getAppointmentShareSuccess(String posterURL,String branchCode);
}
