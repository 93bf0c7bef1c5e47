/*
 * Parses ranking rows into list items, and when a search string is given, marks its first match in
 * each name with the theme colour. One parser serves two JSON key sets: with staff false it reads
 * one fixed set, and with staff true it picks keys by financeType. Items are Parcelable;
 * writeToParcel writes isKeeper, ratio, staffID, staffName and level in that order, and the Parcel
 * constructor reads them back in the same order.
 */
package com.weltaren.Report.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.weltaren.MainActivity;
import com.weltaren.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffReportListInfo implements Parcelable {
    public StaffReportListInfo(){

    }
    public Boolean isKeeper;
    public String ratio;
    public String staffID; //员工ID
    public String staffName; //员工姓名
    public String business; //业绩
    public String commision; //佣金
    public String level; //星级
    /**
     * Null unless a non-empty keyStr occurs in staffName.
     */
    public SpannableString spannableString = null;


    /**
     * Returns an empty list for a null or empty array, or else one item per element in order. The
     * styling step calls MainActivity.getMainActivity(), so that activity must be available
     * whenever a non-empty keyStr matches a name.
     */
    public static ArrayList<StaffReportListInfo> parseInfosArrWithJSONArr(JSONArray array,String keyStr,Boolean staff,int financeType)
    {
        ArrayList<StaffReportListInfo> returnData = new ArrayList<>();
        if (array == null || array.length() == 0) return returnData;
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject staffJson = array.optJSONObject(i);
            StaffReportListInfo staffReportListInfo = new StaffReportListInfo();
            // With staff true, types 7 and 10 read outcome, type 8 reads explode_money and any
            // other type reads goods_point. With staff false, the key is ratio.
            String ratio = staffJson.optString(staff ? ((financeType == 7 || financeType == 10)? "outcome" : (financeType == 8? "explode_money" : "goods_point") ): "ratio");
            // An empty result, including one from a missing key, falls back to recommend_ratio in
            // both modes.
            if (TextUtils.isEmpty(ratio))
            {
                ratio = staffJson.optString("recommend_ratio");
            }
            staffReportListInfo.ratio = ratio;
            // True only when is_shopkeeper is exactly "1"; an empty or any other value gives
            // false.
            staffReportListInfo.isKeeper = TextUtils.isEmpty(staffJson.optString("is_shopkeeper")) ? false : (staffJson.optString("is_shopkeeper").equals("1") ? true : false);
            staffReportListInfo.staffID = staffJson.optString(staff ? "branch_id" : "staff_id");
            staffReportListInfo.staffName = staffJson.optString(staff ? ((financeType == 11)? "branch_name" : "name") : "staff_name");
            staffReportListInfo.level = staffJson.optString(staff ? ((financeType == 7 || financeType == 10)? "income" : (financeType == 8? "import_money" : "freeze_point" )) : "star_level");
            // With staff true, only type 7 reads rate. Type 11 later overwrites this with amount
            // whatever staff is.
            staffReportListInfo.business = staffJson.optString(staff ? (financeType == 7? "rate" : "total_point") : "business");
            // The default key serves staff false. With staff true it is replaced by type: 7 reads
            // grossprofit, 8 reads remain_money, 9 reads cup_point, and anything else, 10 and 11
            // included, reads remain.
            String commisionKey = "get_report";
            if (staff)
            {
                if (financeType == 7)
                    commisionKey = "grossprofit";
                else if (financeType == 8) {
                    commisionKey = "remain_money";
                }
                else if (financeType == 9) {
                    commisionKey = "cup_point";
                }
                else
                {
                    commisionKey = "remain";
                }
            }
            else
            {
                // With staff false, an empty or missing get_report switches the key to bonus.
                if (TextUtils.isEmpty(staffJson.optString("get_report")))
                {
                    commisionKey = "bonus";
                }
            }
            staffReportListInfo.commision = staffJson.optString(commisionKey);
            if (!TextUtils.isEmpty(keyStr))
            {
                if (staffReportListInfo.staffName.contains(keyStr)) {
                    SpannableString spannableString = new SpannableString(staffReportListInfo.staffName);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(MainActivity.getMainActivity().getResources().getColor(R.color.theme_color));
                    // Only the first occurrence is coloured. For example, name "abcde" with keyStr
                    // "cd" gives start 2 and a span over indexes 2 to 4, end exclusive.
                    int start = staffReportListInfo.staffName.indexOf(keyStr);
                    spannableString.setSpan(colorSpan, start, start + keyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    staffReportListInfo.spannableString = spannableString;
                }
            }

            if (financeType == 11)
            {
                staffReportListInfo.business = staffJson.optString("amount");
            }

            returnData.add(staffReportListInfo);
        }
        return returnData;
    }

    public static final Creator<StaffReportListInfo> CREATOR = new Creator<StaffReportListInfo>() {
        @Override
        public StaffReportListInfo createFromParcel(Parcel in) {
            return new StaffReportListInfo(in);
        }

        @Override
        public StaffReportListInfo[] newArray(int size) {
            return new StaffReportListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue lets a null isKeeper survive the round trip; the constructor reads it back
        // with readValue and a cast.
        dest.writeValue(isKeeper);
        dest.writeString(ratio);
        dest.writeString(staffID);
        dest.writeString(staffName);
        dest.writeString(level);
    }

    protected StaffReportListInfo(Parcel in) {
        isKeeper = (Boolean) in.readValue(Boolean.class.getClassLoader());
        ratio = in.readString();
        staffID = in.readString();
        staffName = in.readString();
        level = in.readString();
    }
}
