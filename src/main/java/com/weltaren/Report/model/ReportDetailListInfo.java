/*
 * Turns a JSON array of per-day report rows into list items, and lets each item pass between
 * Android components as a Parcelable. The static parser copies five string fields from each row
 * object. The Parcel constructor and writeToParcel move the same five fields, and both must keep
 * one field order for a copy to round-trip.
 */
package com.weltaren.Report.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportDetailListInfo implements Parcelable {
    /**
     * Declared explicitly because the Parcel constructor below removes the implicit no-argument
     * constructor, which the parser needs.
     */
    public ReportDetailListInfo()
    {

    }
    public String commision;
    public String num;
    public String total;
    public String day;
    public String refundCount;
    /**
     * Returns an empty list, never null, for a null or empty array. Otherwise it returns one item
     * per element in array order, and optString gives "" for any missing key.
     */
    public static ArrayList<ReportDetailListInfo> getReportDetailInfosArrWithJSONArr(JSONArray reportListJsonArr)
    {
        ArrayList<ReportDetailListInfo> reportDetailListInfos =  new ArrayList<>();
        if (reportListJsonArr == null || reportListJsonArr.length() == 0) {return reportDetailListInfos;}
        for (int i = 0 ; i < reportListJsonArr.length() ; i++)
        {
            JSONObject json = reportListJsonArr.optJSONObject(i);
            ReportDetailListInfo reportDetailListInfo = new ReportDetailListInfo();
            reportDetailListInfo.day = json.optString("days");
            reportDetailListInfo.total = json.optString("total");
            reportDetailListInfo.commision = json.optString("bonus");
            reportDetailListInfo.num = json.optString("order_num");
            reportDetailListInfo.refundCount = json.optString("re_number");
            reportDetailListInfos.add(reportDetailListInfo);
        }
        return reportDetailListInfos;
    }

    public static final Creator<ReportDetailListInfo> CREATOR = new Creator<ReportDetailListInfo>() {
        @Override
        public ReportDetailListInfo createFromParcel(Parcel in) {
            return new ReportDetailListInfo(in);
        }

        @Override
        public ReportDetailListInfo[] newArray(int size) {
            return new ReportDetailListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commision);
        dest.writeString(num);
        dest.writeString(total);
        dest.writeString(day);
        dest.writeString(refundCount);
    }

    /**
     * Reads in the exact order writeToParcel wrote: commision, num, total, day, refundCount.
     */
    protected ReportDetailListInfo(Parcel in) {
        commision = in.readString();
        num = in.readString();
        total = in.readString();
        day = in.readString();
        refundCount = in.readString();
    }
}
