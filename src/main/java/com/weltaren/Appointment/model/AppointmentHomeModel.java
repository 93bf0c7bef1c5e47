package com.weltaren.Appointment.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One time slot of the appointment home page with the appointments booked in it.
 */
public class AppointmentHomeModel {
    public String time;
    public ArrayList<AppointmentItemModel> infosArr;

    /**
     * Returns an empty list for null or empty input. infosArr is never null.
     */
    public static ArrayList<AppointmentHomeModel> parseAppointmentHomeModelsArr(JSONArray array) {
        ArrayList<AppointmentHomeModel> models = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return models;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            AppointmentHomeModel model = new AppointmentHomeModel();
            model.time = object.optString("time");
            model.infosArr = AppointmentItemModel.parseAppointmentItemModelsArr(object.optJSONArray("list"));
            models.add(model);
        }
        return models;
    }
}
