/*
 * Parses the home screen payload into text totals (sum, today, tomorrow), the business hours and
 * three lists: calendar days, appointments and service types. Each list is built by its own
 * model's parser.
 */
package com.weltaren.Appointment.model;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppointmentHomeDetailModel {
    public String sum;
    public String today;
    public String tomorrow;
    public String hours;

    public ArrayList<AppointmentCalanderModel> calandersArr;
    public ArrayList<AppointmentHomeModel> homesArr;
    public ArrayList<AppointmentProgrammeModel> programmesArr;


    public static AppointmentHomeDetailModel parseAppointmentDetailModel(JSONObject object,Context context){
        AppointmentHomeDetailModel model=new AppointmentHomeDetailModel();

        // optString gives an empty string for any missing key, so these text fields are never
        // null.
        model.sum=object.optString("sum");
        model.today=object.optString("today");
        model.tomorrow=object.optString("tomorrow");
        model.hours=object.optString("business_hours");
        model.calandersArr=AppointmentCalanderModel.parseCalanderModelsArr(object.optJSONArray("day_list"));
        model.homesArr=AppointmentHomeModel.parseAppointmentHomeModelsArr(object.optJSONArray("list"));

        // Service types arrive unselected and take alternating colors by position.
        model.programmesArr=AppointmentProgrammeModel.parseProgrammeModelsArr(object.optJSONArray("branch_type"),false,context);

        return model;

    }
}
