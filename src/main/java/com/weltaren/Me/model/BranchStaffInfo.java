/*
 * Holds one branch staff member parsed from JSON and can be passed between components through a
 * Parcel. parseStaffInfosArr builds one object per array element, adds a currency sign to the
 * income values and starts each one unselected. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order.
 */
package com.weltaren.Me.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranchStaffInfo implements Parcelable {

    public Boolean isShopKeeper;
    public String income;
    public String monthIncome;
    public String staffName;
    public Boolean isSelect;
    public String staffID;
    public String account;
    public String loginName;
    public String starLevel;
    public String avatar;

    public static ArrayList<BranchStaffInfo> parseStaffInfosArr(JSONArray jsonArray) {

        ArrayList<BranchStaffInfo> list = new ArrayList<>();

        for (int i=0;i<jsonArray.length();i++) {

            JSONObject jsonObject = jsonArray.optJSONObject(i);

            BranchStaffInfo info = new BranchStaffInfo();
            info.staffID = jsonObject.optString("staff_id");
            info.staffName = jsonObject.optString("staff_name");
            // Only the string "1" marks a shopkeeper; any other or missing value gives false.
            info.isShopKeeper = jsonObject.optString("is_shopkeeper").equals("1");

            String todayIncome = jsonObject.optString("day_money");
            String monthlyIncome = jsonObject.optString("month_money");

            // Empty or missing amounts become "￥0.00"; other values are only prefixed, so "12.5"
            // becomes "￥12.5" without reformatting.
            info.income = TextUtils.isEmpty(todayIncome) ? "￥0.00" : "￥" + todayIncome;
            info.monthIncome = TextUtils.isEmpty(monthlyIncome) ? "￥0.00" : "￥" + monthlyIncome;

            info.account = jsonObject.optString("login_account");
            info.loginName = jsonObject.optString("login_name");
            // Every parsed entry starts unselected.
            info.isSelect = false;
            info.avatar = jsonObject.optString("store_icon");
            info.starLevel = jsonObject.optString("star_level");
            list.add(info);
        }

        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Boolean fields so that null is kept; the order here must
        // match the Parcel constructor.
        dest.writeValue(this.isShopKeeper);
        dest.writeString(this.income);
        dest.writeString(this.staffID);
        dest.writeString(this.staffName);
        dest.writeValue(this.isSelect);
        dest.writeString(this.monthIncome);
        dest.writeString(this.account);
        dest.writeString(this.loginName);
        dest.writeString(this.starLevel);
        dest.writeString(this.avatar);
    }

    public BranchStaffInfo() {
    }

    /**
     * Reads in the same order as writeToParcel; changing the order on only one side would shift
     * every later field.
     */
    protected BranchStaffInfo(Parcel in) {
        this.isShopKeeper = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.income = in.readString();
        this.staffID = in.readString();
        this.staffName = in.readString();
        this.isSelect = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.monthIncome = in.readString();
        this.account = in.readString();
        this.loginName = in.readString();
        this.starLevel = in.readString();
        this.avatar = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this CREATOR to rebuild objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BranchStaffInfo> CREATOR = new Parcelable.Creator<BranchStaffInfo>() {
        @Override
        public BranchStaffInfo createFromParcel(Parcel source) {
            return new BranchStaffInfo(source);
        }

        @Override
        public BranchStaffInfo[] newArray(int size) {
            return new BranchStaffInfo[size];
        }
    };
}
