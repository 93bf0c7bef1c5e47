/*
 * Holds one service type with name, id, display color and selection flag. It is parsed from JSON
 * and passed between Android components as a Parcelable.
 */
package com.weltaren.Appointment.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.weltaren.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentProgrammeModel implements Parcelable {
    public String name;
    public int color;
    public Boolean isSelect;
    public String id;

    /**
     * Each returned model takes status as its isSelect, so a caller gets a list that is all
     * selected or all unselected.
     */
    public static ArrayList<AppointmentProgrammeModel> parseProgrammeModelsArr(JSONArray array, Boolean status,Context context){
        ArrayList<AppointmentProgrammeModel> models=new ArrayList<>();

        if (array==null||array.length()==0){
            return models;
        }

        for (int i=0;i<array.length();i++){
            JSONObject object=array.optJSONObject(i);

            AppointmentProgrammeModel model=new AppointmentProgrammeModel();
            model.name=object.optString("name");
            model.isSelect=status;
            model.id=object.optString("type_id");
            // Colors alternate by position: index 0 and 2 get deep_blue, index 1 gets theme_color.
            model.color=context.getResources().getColor(i%2==0?R.color.deep_blue:R.color.theme_color);

            models.add(model);
        }

        return models;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: name, color,
        // isSelect, id. Changing one side alone would mix up the fields.
        dest.writeString(this.name);
        dest.writeInt(this.color);
        // writeValue is used for the Boolean wrapper so that a null isSelect survives the round
        // trip.
        dest.writeValue(this.isSelect);
        dest.writeString(this.id);
    }

    public AppointmentProgrammeModel() {
    }

    protected AppointmentProgrammeModel(Parcel in) {
        this.name = in.readString();
        this.color = in.readInt();
        this.isSelect = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.id = in.readString();
    }

    /**
     * Android finds CREATOR by this name to rebuild single models and arrays from a Parcel.
     */
    public static final Creator<AppointmentProgrammeModel> CREATOR = new Creator<AppointmentProgrammeModel>() {
        @Override
        public AppointmentProgrammeModel createFromParcel(Parcel source) {
            return new AppointmentProgrammeModel(source);
        }

        @Override
        public AppointmentProgrammeModel[] newArray(int size) {
            return new AppointmentProgrammeModel[size];
        }
    };
}
