/*
 * Turns a JSON array of day entries into calendar models, one model per entry, kept in array
 * order.
 */
package com.weltaren.Appointment.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentCalanderModel {
    public String day;
    public String count;
    public String week;
    public String start;
    public String end;
    public Boolean isSelect;

    public static ArrayList<AppointmentCalanderModel> parseCalanderModelsArr(JSONArray array){
        ArrayList<AppointmentCalanderModel> models=new ArrayList<>();

        // A missing or empty array yields an empty list, never null.
        if (array==null||array.length()==0){
            return models;
        }

        for (int i=0;i<array.length();i++){
            JSONObject object=array.optJSONObject(i);
            AppointmentCalanderModel model=new AppointmentCalanderModel();

            // Every day starts unselected.
            model.isSelect=false;
            model.day=object.optString("day");
            model.count=object.optString("count");
            model.week=object.optString("week");
            model.start=object.optString("start");
            model.end=object.optString("end");

            models.add(model);
        }

        return models;
    }
}
