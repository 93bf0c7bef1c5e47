/*
 * Parses partner entries from a JSON array into display-ready objects and moves them through
 * Parcel, including inside PartGroupListInfo's typed list. Parsing formats the registration time
 * as text, substitutes placeholder text for an empty area, and keeps the birthday both as the raw
 * string and, when present, as a Date parsed with pattern yyyy-MM-dd. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them.
 */
package com.weltaren.Partner.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lhx.library.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartnerListInfo implements Parcelable {
    public String groupID;
    public String groupName;
    public String memberID;
    public String name;
    public String mobile;
    public String avatar;
    public String orderNum;
    public String registerTime;
    public String areaString;
    public String remark;
    public String birthday;
    public Date birthdayDate;
    public String likeMilk;
    public String income;
    public String nums;
    public Boolean isSelect;
    
    /**
     * A null array yields an empty list; otherwise there is one entry per element, in array order,
     * each starting unselected.
     */
    public static ArrayList<PartnerListInfo> parseInfosArrWithJSONArray(JSONArray jsArr) {
        ArrayList<PartnerListInfo> infosArr = new ArrayList<>();
        
        if (jsArr != null) {
            for (int i = 0; i < jsArr.length(); i++) {
                JSONObject subObject = jsArr.optJSONObject(i);
                PartnerListInfo mInfo = new PartnerListInfo();
                mInfo.isSelect = false;
                mInfo.groupID = subObject.optString("group_id");
                mInfo.groupName = subObject.optString("gname");
                mInfo.memberID = subObject.optString("member_id");
                mInfo.name = subObject.optString("name");
                mInfo.mobile = subObject.optString("mobile");
                mInfo.avatar = subObject.optString("avatar");
                mInfo.orderNum = subObject.optString("order_num");
                // optLong returns 0 when regtime is absent, so such entries still get a formatted
                // time built from 0 rather than an empty string.
                long registeTime = subObject.optLong("regtime");
                String textTime = DateUtil.formatTime(registeTime, "yyyy-MM-dd HH:mm");
                mInfo.registerTime = textTime;
                String addressArea = subObject.optString("area");
                // An empty or missing area becomes the fixed placeholder text, so areaString is
                // never empty after parsing.
                mInfo.areaString = TextUtils.isEmpty(addressArea) ? "暂无地区信息" : addressArea;
                String remarkString = subObject.optString("mymember_remark");
                mInfo.remark = TextUtils.isEmpty(remarkString) ? "": remarkString;
                mInfo.birthday = subObject.optString("mem_birthday");
                // birthdayDate is parsed only when the raw string is non-empty; otherwise it stays
                // null, which writeToParcel encodes as -1.
                if (!TextUtils.isEmpty(mInfo.birthday)) {
                    mInfo.birthdayDate = DateUtil.parseTime(mInfo.birthday, "yyyy-MM-dd");
                }
                mInfo.likeMilk = subObject.optString("like_milk");
                mInfo.income = subObject.optString("income");
                mInfo.nums = subObject.optString("nums");
                infosArr.add(mInfo);
            }
        }
        return infosArr;
    }
    
    public PartnerListInfo() {
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.memberID);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.mobile);
        dest.writeString(this.orderNum);
        dest.writeString(this.registerTime);
        dest.writeString(this.areaString);
        dest.writeString(this.remark);
        dest.writeString(this.birthday);
        // The Date is stored as its millisecond value with -1 standing for null, and the reading
        // constructor turns -1 back into null.
        dest.writeLong(this.birthdayDate != null ? this.birthdayDate.getTime() : -1);
        dest.writeString(this.likeMilk);
        dest.writeString(this.income);
        dest.writeString(this.nums);
        // isSelect goes through writeValue so a null Boolean is preserved; entries built by the
        // parser always have it false.
        dest.writeValue(this.isSelect);
        dest.writeString(this.groupID);
        dest.writeString(this.groupName);
    }
    
    /**
     * Reads in the same order as writeToParcel, so a new field needs its write and its read at
     * matching positions; a mismatch shifts every later field.
     */
    protected PartnerListInfo(Parcel in) {
        this.memberID = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.mobile = in.readString();
        this.orderNum = in.readString();
        this.registerTime = in.readString();
        this.areaString = in.readString();
        this.remark = in.readString();
        this.birthday = in.readString();
        long tmpBirthdayDate = in.readLong();
        this.birthdayDate = tmpBirthdayDate == -1 ? null : new Date(tmpBirthdayDate);
        this.likeMilk = in.readString();
        this.income = in.readString();
        this.nums = in.readString();
        this.isSelect = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.groupID = in.readString();
        this.groupName = in.readString();
    }
    
    public static final Parcelable.Creator<PartnerListInfo> CREATOR = new Parcelable.Creator<PartnerListInfo>() {
        @Override
        public PartnerListInfo createFromParcel(Parcel source) {
            return new PartnerListInfo(source);
        }
        
        @Override
        public PartnerListInfo[] newArray(int size) {
            return new PartnerListInfo[size];
        }
    };
}
