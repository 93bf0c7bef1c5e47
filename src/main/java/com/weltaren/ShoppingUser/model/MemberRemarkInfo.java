/*
 * Holds one member's remark record, built from a server JSON object and passed between Android
 * components as a Parcelable. parseInfoByJSONObject reads each key with the JSONObject opt*
 * getters, so a missing key gives a default rather than an exception. Every string field comes out
 * as either the JSON value or "". writeToParcel and the Parcel constructor handle the fields in
 * one fixed order, and CREATOR uses that constructor to rebuild instances.
 */
package com.weltaren.ShoppingUser.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class MemberRemarkInfo implements Parcelable {
    public Boolean isBranchMember;
    public String  babyBirthday;
    public String  babyName;
    public String  edcDay;
    public String  momBirthday;
    public String  momName;
    public String  momPhone;
    public String  dadPhone;
    public Integer index;
    public String  likeMilk;
    public String  remarkOne;
    public String  remarkSec;

    /**
     * A missing key makes optBoolean return false and optInt return 0, so isBranchMember and index
     * are never null after parsing. For example, an empty object {} gives false, 0 and "" for
     * every string.
     */
    public static MemberRemarkInfo parseInfoByJSONObject(JSONObject jsonObject) {
        MemberRemarkInfo memberRemarkInfo = new MemberRemarkInfo();
        memberRemarkInfo.isBranchMember = jsonObject.optBoolean("is_branch_mem");
        String babyBirthday = jsonObject.optString("baby_birthday");
        memberRemarkInfo.babyBirthday = TextUtils.isEmpty(babyBirthday) ? "" : babyBirthday;
        String babyName = jsonObject.optString("baby_name");
        memberRemarkInfo.babyName = TextUtils.isEmpty(babyName) ? "" : babyName;
        String edcDay = jsonObject.optString("edc");
        memberRemarkInfo.edcDay = TextUtils.isEmpty(edcDay) ? "" : edcDay;
        // optInt also converts a numeric string, so "3" under accidental_task gives 3, while a
        // non-numeric value gives 0.
        memberRemarkInfo.index = jsonObject.optInt("accidental_task");
        String dadPhone = jsonObject.optString("dad_phone");
        memberRemarkInfo.dadPhone = TextUtils.isEmpty(dadPhone) ? "" : dadPhone;
        String momBirthday = jsonObject.optString("mom_birthday");
        memberRemarkInfo.momBirthday = TextUtils.isEmpty(momBirthday) ? "" : momBirthday;
        String momName = jsonObject.optString("mom_name");
        memberRemarkInfo.momName = TextUtils.isEmpty(momName) ? "" : momName;
        String momPhone = jsonObject.optString("mom_phone");
        memberRemarkInfo.momPhone = TextUtils.isEmpty(momPhone) ? "" : momPhone;
        String remarkOne = jsonObject.optString("remark_one");
        memberRemarkInfo.remarkOne = TextUtils.isEmpty(remarkOne) ? "" : remarkOne;
        String remarkSec = jsonObject.optString("remark_tow");
        memberRemarkInfo.remarkSec = TextUtils.isEmpty(remarkSec) ? "" : remarkSec;
        String favor = jsonObject.optString("like_milk");
        memberRemarkInfo.likeMilk = TextUtils.isEmpty(favor) ? "" : favor;
        return memberRemarkInfo;
    }


    @Override

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Boolean and Integer fields so that a null value survives the
        // round trip; writeInt cannot carry null.
        dest.writeValue(this.isBranchMember);
        dest.writeString(this.babyBirthday);
        dest.writeString(this.babyName);
        dest.writeString(this.edcDay);
        dest.writeString(this.momBirthday);
        dest.writeString(this.momName);
        dest.writeString(this.momPhone);
        dest.writeString(this.dadPhone);
        dest.writeValue(this.index);
        dest.writeString(this.likeMilk);
        dest.writeString(this.remarkOne);
        dest.writeString(this.remarkSec);
    }

    public MemberRemarkInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added or moved in one
     * method must be placed the same way in the other, or later fields are read from the wrong
     * slots.
     */
    protected MemberRemarkInfo(Parcel in) {
        this.isBranchMember = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.babyBirthday = in.readString();
        this.babyName = in.readString();
        this.edcDay = in.readString();
        this.momBirthday = in.readString();
        this.momName = in.readString();
        this.momPhone = in.readString();
        this.dadPhone = in.readString();
        this.index = (Integer) in.readValue(Integer.class.getClassLoader());
        this.likeMilk = in.readString();
        this.remarkOne = in.readString();
        this.remarkSec = in.readString();
    }

    /**
     * Parcelable requires CREATOR to rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<MemberRemarkInfo> CREATOR = new Creator<MemberRemarkInfo>() {
        @Override
        public MemberRemarkInfo createFromParcel(Parcel source) {
            return new MemberRemarkInfo(source);
        }

        @Override
        public MemberRemarkInfo[] newArray(int size) {
            return new MemberRemarkInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
