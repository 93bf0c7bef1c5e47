/*
 * Builds one business-settings object from a JSON object: morning and afternoon hours, headcount,
 * interval and cancellation times, and the list of service types.
 */
package com.weltaren.Appointment.model;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppointmentBusinessSettingModel {
    public String morningStart;//上午开始时间
    public String morningEnd;//上午结束时间
    public String affternoonStart;//下午开始时间
    public String affternoonEnd;//下午结束时间
    public String count;
    public String intervalTime;
    public String cancelTime;
    public String listID;

    /**
     * Starts as an empty list; the parser replaces it with the parsed types, all unselected.
     */
    public ArrayList<AppointmentProgrammeModel> infosArr=new ArrayList<>();

    public static AppointmentBusinessSettingModel parseBusinessSettingModel(JSONObject object,Context context){
        AppointmentBusinessSettingModel model=new AppointmentBusinessSettingModel();

        // listID comes from the plain "id" key.
        model.listID=object.optString("id");
        model.morningStart=object.optString("forenoon_start");
        model.morningEnd=object.optString("forenoon_end");
        model.affternoonStart=object.optString("afternoon_start");
        model.affternoonEnd=object.optString("afternoon_end");
        model.count=object.optString("people_num");
        // The hour suffix is added to the raw text: between_time "2" becomes "2小时", and a missing
        // key gives just "小时".
        model.intervalTime=object.optString("between_time")+"小时";
        model.cancelTime=object.optString("cancel_time")+"小时";
        model.infosArr=AppointmentProgrammeModel.parseProgrammeModelsArr(object.optJSONArray("type"),false,context);

        return model;
    }
}
