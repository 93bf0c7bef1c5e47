/*
 * Turns a JSON array of member groups into a list headed by a synthetic entry covering all
 * members, and carries groups between Android components through Parcel. The parser fills only
 * group metadata and leaves each listInfos as an empty list. writeToParcel and the Parcel
 * constructor must handle fields in the same order, with listInfos last, restored through
 * PartnerListInfo.CREATOR.
 */
package com.weltaren.Partner.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltaren.Me.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartGroupListInfo implements Parcelable {
    public String groupID;
    public String groupName;
    public String sort;
    public String memberID;
    public String count;
    public Boolean isExpand;
    public Boolean isSelect;
    public ArrayList<PartnerListInfo> listInfos;
    
    /**
     * The result size is jsonArray.length() + 1: index 0 is the all-members entry with an empty
     * groupID, a count built from totalNum (42 becomes "42") and memberID from the logged-in user,
     * followed by one entry per array element in order.
     */
    public static ArrayList<PartGroupListInfo> getPartnerGroupListInfosArrWithJSONArr(JSONArray jsonArray, int totalNum) {
        ArrayList<PartGroupListInfo> infosArr = new ArrayList<>();
        PartGroupListInfo info = new PartGroupListInfo();
        info.groupName = "全部会员";
        info.groupID = "";
        info.count = "" + totalNum;
        info.isExpand = false;
        info.isSelect = false;
        info.memberID = UserInfo.getLoginUserInfo().memberID;
        info.listInfos = new ArrayList<>();
        info.sort = "1";
        infosArr.add(info);
        PartGroupListInfo tempAdd;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject subObject = jsonArray.optJSONObject(i);
            tempAdd = new PartGroupListInfo();
            // optString gives an empty string for a missing key, so absent fields become "" rather
            // than null.
            tempAdd.sort = subObject.optString("sort");
            tempAdd.isSelect = false;
            tempAdd.memberID = subObject.optString("member_id");
            tempAdd.groupID = subObject.optString("group_id");
            tempAdd.groupName = subObject.optString("name");
            tempAdd.count = subObject.optString("nums");
            tempAdd.listInfos = new ArrayList<>();
            tempAdd.isExpand = false;
            infosArr.add(tempAdd);
        }
        return infosArr;
    }
    
    public PartGroupListInfo() {
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupID);
        dest.writeString(this.groupName);
        dest.writeString(this.sort);
        dest.writeString(this.memberID);
        dest.writeString(this.count);
        // The Boolean flags go through writeValue so a null flag survives the round trip, matching
        // the readValue casts in the Parcel constructor.
        dest.writeValue(this.isExpand);
        dest.writeValue(this.isSelect);
        dest.writeTypedList(this.listInfos);
    }
    
    protected PartGroupListInfo(Parcel in) {
        this.groupID = in.readString();
        this.groupName = in.readString();
        this.sort = in.readString();
        this.memberID = in.readString();
        this.count = in.readString();
        this.isExpand = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isSelect = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.listInfos = in.createTypedArrayList(PartnerListInfo.CREATOR);
    }
    
    public static final Parcelable.Creator<PartGroupListInfo> CREATOR = new Parcelable.Creator<PartGroupListInfo>() {
        @Override
        public PartGroupListInfo createFromParcel(Parcel source) {
            return new PartGroupListInfo(source);
        }
        
        @Override
        public PartGroupListInfo[] newArray(int size) {
            return new PartGroupListInfo[size];
        }
    };
}
