/*
 * Holds one image-application record. parseImageApplyInfo builds these records from a JSON array,
 * and they are passed between screens as Parcelables. Writing to and reading from the Parcel
 * follow the same field order, so the two must change together.
 */
package com.weltaren.CustomCategory.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyImageListInfo implements Parcelable {
    public String listID;
    public String goodName;
    public String goodID;
    public int status;
    public String staffName;
    public String time;
    public String image;
    public String bn;

    /**
     * Maps each array element to one record using the keys id, name, status, staff_name,
     * createtime, bn and image_default. Missing keys give empty strings, or 0 for status, through
     * the opt getters. goodID is not read here.
     */
    public static ArrayList<ApplyImageListInfo> parseImageApplyInfo(JSONArray array) {
        ArrayList<ApplyImageListInfo> applyImageListInfos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            ApplyImageListInfo info = new ApplyImageListInfo();
            info.listID = jsonObject.optString("id");
            info.goodName = jsonObject.optString("name");
            info.status = jsonObject.optInt("status");
            info.staffName = jsonObject.optString("staff_name");
            info.time = jsonObject.optString("createtime");
            info.bn = jsonObject.optString("bn");
            info.image = jsonObject.optString("image_default");
            applyImageListInfos.add(info);
        }
        return applyImageListInfos;
    }


    /**
     * Rebuilds records from a Parcel through the protected constructor, which is the creator
     * Android looks up for Parcelable types.
     */
    public static final Parcelable.Creator<ApplyImageListInfo> CREATOR = new Parcelable.Creator<ApplyImageListInfo>() {
        @Override
        public ApplyImageListInfo createFromParcel(Parcel source) {
            return new ApplyImageListInfo(source);
        }

        @Override
        public ApplyImageListInfo[] newArray(int size) {
            return new ApplyImageListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them: listID, goodName,
     * goodID, status, staffName, time, image, bn. A new field must be added at the same position
     * in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.listID);
        dest.writeString(this.goodName);
        dest.writeString(this.goodID);
        dest.writeInt(this.status);
        dest.writeString(this.staffName);
        dest.writeString(this.time);
        dest.writeString(this.image);
        dest.writeString(this.bn);
    }

    public ApplyImageListInfo() {
    }

    protected ApplyImageListInfo(Parcel in) {
        this.listID = in.readString();
        this.goodName = in.readString();
        this.goodID = in.readString();
        this.status = in.readInt();
        this.staffName = in.readString();
        this.time = in.readString();
        this.image = in.readString();
        this.bn = in.readString();
    }
}
