/*
 * Fetches appointment programme lists for either a staff member or the logged-in user's branch,
 * depending on isStaff, which must be set before running. The response holds two arrays, which are
 * parsed with different flags and passed together to the subclass callback.
 */
package com.weltaren.Appointment.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Appointment.model.AppointmentProgrammeModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppointmentStaffBranchProgrammeTask extends HttpTask {
    public Boolean isStaff;
    public String staffID;

    public AppointmentStaffBranchProgrammeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", isStaff ? "pos.subscribe.staff_type" : "pos.subscribe.branch_type");
        // Both the key and the value switch on isStaff: staff mode sends staff_id set to staffID,
        // while branch mode sends branch_id from the logged-in user and ignores staffID.
        values.put(isStaff ? "staff_id" : "branch_id", isStaff ? staffID : UserInfo.getLoginUserInfo().branchID);
        return values;
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask by, JSONObject res) {
        // A null response produces no callback.
        if (res != null) {
            // The first list comes from the "staff" or "branch" array that matches the mode and is
            // parsed with true; the second always comes from "data" and is parsed with false.
            JSONArray arr =    res.optJSONArray( isStaff? "staff" : "branch");
            JSONArray arr2 =   res.optJSONArray( "data");
            getAppointmentStaffBranchProgrameeSuccess(AppointmentProgrammeModel.parseProgrammeModelsArr(arr, true, mContext),AppointmentProgrammeModel.parseProgrammeModelsArr(arr2, false, mContext));
        }
    }
    public abstract void getAppointmentStaffBranchProgrameeSuccess(ArrayList<AppointmentProgrammeModel> modelsArr,ArrayList<AppointmentProgrammeModel> modelsArr2);
}
