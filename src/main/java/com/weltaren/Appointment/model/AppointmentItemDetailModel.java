/*
 * Parses one appointment in full: the fields shared with the list item, the booking and creation
 * times, and the service types both as models and as one joined text.
 */
package com.weltaren.Appointment.model;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentItemDetailModel extends AppointmentItemModel {

    public String appointmentTime;
    public String addTime;

    public ArrayList<AppointmentProgrammeModel> programmeModelArrayList;

    public static AppointmentItemDetailModel parseAppointmentItemDetailModel(JSONObject object,Context context){
        AppointmentItemDetailModel model=new AppointmentItemDetailModel();

        // The shared fields use the same JSON keys as AppointmentItemModel's parser, so list and
        // detail values line up.
        model.name=object.optString("name");
        model.listID=object.optString("subscribe_id");
        model.phone=object.optString("phone");
        model.status=object.optInt("status");
        model.staffID=object.optString("staff_id");
        model.branchName=object.optString("branch_name");
        model.appointmentTime=object.optString("appointtime");
        model.addTime=object.optString("addtime");

        JSONArray array=object.optJSONArray("type");

        // The same type array is read twice: here into unselected models, and below into the
        // joined programme text.
        model.programmeModelArrayList=AppointmentProgrammeModel.parseProgrammeModelsArr(array,false,context);

        String string=new String();

        for (int i=0;i<array.length();i++){
            String programme=array.optJSONObject(i).optString("name");

            // Names are joined with commas and no trailing comma: types A, B, C give "A,B,C".
            string=string+(i==array.length()-1?programme:programme+",");
        }

        model.programme=string;

        return model;
    }
}
