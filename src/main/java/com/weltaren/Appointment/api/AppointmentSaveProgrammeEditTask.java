/*
 * Saves which appointment programmes are shown, for either a staff member or the branch. Callers
 * set isStaff, staffID and infosArr first. The chosen ids are joined into one comma-separated
 * "show_appoint" value.
 */
package com.weltaren.Appointment.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Appointment.model.AppointmentProgrammeModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;

import java.util.ArrayList;

public abstract class AppointmentSaveProgrammeEditTask extends HttpTask {
    public Boolean isStaff;
    public String staffID;
    public ArrayList<AppointmentProgrammeModel> infosArr;

    public AppointmentSaveProgrammeEditTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", isStaff? "pos.subscribe.show_appoint" : "pos.subscribe.business");
        // In the branch case staffID is sent as the record "id" alongside the branch id, not as a
        // staff id.
        if (isStaff){
            values.put("staff_id", staffID);
        }else {
            values.put("id", staffID);
            values.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        }
        String listID = new String();
        // Joins the ids with commas and no trailing comma, e.g. ids 3, 5 and 9 give "3,5,9"; an
        // empty list sends an empty string.
        for (int i = 0; i < infosArr.size(); i++) {
            if (i == infosArr.size() - 1) {
                listID = listID + infosArr.get(i).id;
            } else {
                listID = listID + infosArr.get(i).id + ",";
            }
        }
        values.put("show_appoint" ,listID);


        return values;
    }
}
