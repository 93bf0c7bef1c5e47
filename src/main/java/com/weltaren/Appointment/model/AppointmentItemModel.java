/*
 * Parses appointment list entries. Each JSON object becomes one item with name, phone, status,
 * staff, branch, and the names of its service types joined into one string.
 */
package com.weltaren.Appointment.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentItemModel {
    public String name;
    public String listID;
    public String phone;
    public int status;
    public String staffID;
    public String branchName;
    public String programme;

    public static ArrayList<AppointmentItemModel> parseAppointmentItemModelsArr(JSONArray appointmentArr){
        ArrayList<AppointmentItemModel> models=new ArrayList<>();

        // A missing or empty array yields an empty list, never null.
        if (appointmentArr==null||appointmentArr.length()==0){
            return models;
        }

        for (int i=0;i<appointmentArr.length();i++){
            // Items keep the array's order, one per entry.
            models.add(parseAppoiontmentItemModel(appointmentArr.optJSONObject(i)));
        }

        return models;
    }

    public static AppointmentItemModel parseAppoiontmentItemModel(JSONObject object){
        AppointmentItemModel model=new AppointmentItemModel();
        model.name=object.optString("name");
        model.listID=object.optString("subscribe_id");
        model.phone=object.optString("phone");
        // optInt yields 0 when status is missing or not a number.
        model.status=object.optInt("status");
        model.staffID=object.optString("staff_id");
        model.branchName=object.optString("branch_name");

        JSONArray array=object.optJSONArray("type");

        String string=new String();

        for (int i=0;i<array.length();i++){
            String programme=array.optJSONObject(i).optString("name");

            // The last name gets no comma after it: one type "A" gives "A", two give "A,B", and an
            // empty array leaves an empty string.
            string=string+(i==array.length()-1?programme:programme+",");
        }

        model.programme=string;

        return model;
    }
}
