/*
 * Saves branch appointment business settings from the model the caller assigns before running.
 * getParams flattens the model's fields into request parameters for the logged-in user's branch.
 */
package com.weltaren.Appointment.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Appointment.model.AppointmentBusinessSettingModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;

public abstract class AppointmentSaveBusinessSettingTask extends HttpTask {
    public AppointmentBusinessSettingModel model;

    public AppointmentSaveBusinessSettingTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", "pos.subscribe.business");


        values.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        // TextUtils.isEmpty treats null as empty, so a null listID is sent as "" and the key is
        // always present.
        values.put("id", TextUtils.isEmpty(model.listID) ? "" : (model.listID));
        values.put("forenoon_start", model.morningStart);
        values.put("forenoon_end", model.morningEnd);
        values.put("afternoon_start", model.affternoonStart);
        values.put("afternoon_end", model.affternoonEnd);
        values.put("people_num", model.count);
        // The interval and cancel times may carry a 小时 (hour) suffix, and only its first
        // occurrence is removed, e.g. "2小时" is sent as "2", while a plain "2" passes through
        // unchanged.
        values.put("between_time", model.intervalTime.contains("小时")? model.intervalTime.replaceFirst("小时","") : model.intervalTime);
        values.put("cancel_time", model.cancelTime.contains("小时")? model.cancelTime.replaceFirst("小时","") : model.cancelTime);


        return values;
    }

}
