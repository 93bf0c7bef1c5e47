/*
 * Holds one transfer record with its goods, parsed from a JSON array of records and passed between
 * components as a Parcel. Each record's "goods" array goes to RequireGoodInfo's list parser. The
 * Parcel form nests those goods as a typed list, so RequireGoodInfo's own Parcel order also
 * governs this class.
 */
package com.weltaren.Require.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequireHistoryInfo implements Parcelable {

    public String  memo ; //备注
    public String  time ; //创建时间
    public String  statusText ; //状态文案 ex 调拨中、调拨失败、
    public String  status;   //状态
    public String  listID; //记录标识
    public String  branchName ; //门店名称
    public ArrayList<RequireGoodInfo> goodInfos; //商品信息

    public RequireHistoryInfo () {

    }

    //解析调用记录数组
    public static ArrayList<RequireHistoryInfo> parseRequireHistoryInfosArrWithArr(JSONArray requestWithJsonArr){
        ArrayList<RequireHistoryInfo> requireHistoryInfosArr = new ArrayList<RequireHistoryInfo>();
        // A null array yields an empty list instead of throwing.
        if(requestWithJsonArr == null) return requireHistoryInfosArr;
        for (int i = 0; i < requestWithJsonArr.length(); i++){

            JSONObject tempRequireHistoryJSON      = requestWithJsonArr.optJSONObject(i);
            RequireHistoryInfo tempRequireHistoryInfo = new RequireHistoryInfo();
            // The JSON keys differ from the field names: listID comes from "name", branchName from
            // "from_branch_name", time from "createtime", status from "type" and statusText from
            // "type_txt".
            tempRequireHistoryInfo.memo        = tempRequireHistoryJSON.optString("memo");
            tempRequireHistoryInfo.branchName  = tempRequireHistoryJSON.optString("from_branch_name");
            tempRequireHistoryInfo.listID      = tempRequireHistoryJSON.optString("name");
            tempRequireHistoryInfo.time        = tempRequireHistoryJSON.optString("createtime");
            tempRequireHistoryInfo.status      = tempRequireHistoryJSON.optString("type");
            tempRequireHistoryInfo.statusText  = tempRequireHistoryJSON.optString("type_txt");


            JSONArray requireGoodInfosArr      = tempRequireHistoryJSON.optJSONArray("goods");
            // When "goods" is absent, optJSONArray gives null and the list parser returns an empty
            // list, so goodInfos is not null after parsing.
            ArrayList<RequireGoodInfo> requireGoodInfos = RequireGoodInfo.parseGoodInfosArrWithJSONArr(requireGoodInfosArr);
            tempRequireHistoryInfo.goodInfos = requireGoodInfos;
            requireHistoryInfosArr.add(tempRequireHistoryInfo);
        }
        return requireHistoryInfosArr;
    }

    public static final Parcelable.Creator<RequireHistoryInfo> CREATOR = new Parcelable.Creator<RequireHistoryInfo>() {
        @Override
        public RequireHistoryInfo createFromParcel(Parcel source) {
            return new RequireHistoryInfo(source);
        }

        @Override
        public RequireHistoryInfo[] newArray(int size) {
            return new RequireHistoryInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.memo);
        dest.writeString(this.time);
        dest.writeString(this.statusText);
        dest.writeString(this.status);
        dest.writeString(this.listID);

        dest.writeString(this.branchName);
        // Each good is written through RequireGoodInfo.writeToParcel. The constructor reads the
        // goods back with RequireGoodInfo.CREATOR after the six strings, in the same order.
        dest.writeTypedList(this.goodInfos);
    }

    /**
     * Reads the six strings in writeToParcel's order before the goods list. Any change to the
     * order must be made in both methods.
     */
    protected RequireHistoryInfo(Parcel in) {
        this.memo = in.readString();
        this.time = in.readString();
        this.statusText = in.readString();
        this.status = in.readString();
        this.listID = in.readString();

        this.branchName = in.readString();
        this.goodInfos = in.createTypedArrayList(RequireGoodInfo.CREATOR);
    }
}
