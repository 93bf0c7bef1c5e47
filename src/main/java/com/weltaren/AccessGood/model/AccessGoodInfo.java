/*
 * Holds one goods record parsed from a server JSON array and lets it travel between Android
 * components as a Parcelable. parseGoodInfosArrBy copies each JSON object's keys into the public
 * string fields and starts isSelect at false. writeToParcel and the Parcel constructor must handle
 * the fields in exactly the same order. CREATOR is what Android uses to rebuild instances, singly
 * or as arrays, from a Parcel.
 */
package com.weltaren.AccessGood.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccessGoodInfo implements Parcelable {

    public String imageURL;
    public String bnCode;
    public String listID;
    public String branchID;
    public String branchName;
    public String staffName;
    public String staffID;
    public String memberID;
    public String goodName;
    public String productID;
    public String num;
    public String time;
    public String price;
    /**
     * Boxed Boolean rather than boolean, so it can be null. The parser always sets it to false,
     * and the Parcel methods carry it with writeValue/readValue so a null also survives the round
     * trip.
     */
    public Boolean isSelect;

    /**
     * 获取入库列表
     * @param jsondpkg
     * @return
     */
    public static ArrayList<AccessGoodInfo> parseGoodInfosArrBy(JSONArray jsondpkg) {
        // Each element of jsondpkg yields one entry, in array order, and an empty array gives an
        // empty list. JSON keys differ from field names, for example "inv_id" goes into listID and
        // "nums" into num. optString leaves an empty string for any absent key.
        ArrayList<AccessGoodInfo> infosArr  = new ArrayList<>();
        for (int i = 0; i < jsondpkg.length(); i++) {
            JSONObject info = jsondpkg.optJSONObject(i);
            AccessGoodInfo goodInfo = new AccessGoodInfo();
            goodInfo.bnCode = info.optString("bn");
            goodInfo.isSelect = false;
            goodInfo.price = info.optString("price");
            goodInfo.imageURL = info.optString("goods_img");
            goodInfo.listID = info.optString("inv_id");
            goodInfo.branchID = info.optString("local_id");
            goodInfo.branchName = info.optString("local_name");
            goodInfo.staffName = info.optString("login_account");
            goodInfo.staffID = info.optString("staff_id");
            goodInfo.memberID = info.optString("member_id");
            goodInfo.goodName = info.optString("name");
            goodInfo.num = info.optString("nums");
            goodInfo.productID = info.optString("product_id");
            goodInfo.time = info.optString("create_time");
            infosArr.add(goodInfo);

        }
        return infosArr;
    }
    public AccessGoodInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor. staffID is written after
        // productID, not next to staffName, and moving a line on only one side shifts every later
        // value into the wrong field.
        dest.writeString(this.bnCode);
        dest.writeString(this.imageURL);
        dest.writeString(this.listID);
        dest.writeString(this.branchID);
        dest.writeString(this.branchName);
        dest.writeString(this.staffName);
        dest.writeString(this.memberID);
        dest.writeString(this.goodName);
        dest.writeString(this.productID);
        dest.writeString(this.staffID);
        dest.writeString(this.num);
        // writeValue is needed here because the field is a nullable Boolean. The constructor reads
        // it back with readValue and casts it.
        dest.writeValue(this.isSelect);
        dest.writeString(this.time);
        dest.writeString(this.price);
    }

    protected AccessGoodInfo(Parcel in) {
        this.bnCode = in.readString();
        this.imageURL = in.readString();
        this.listID = in.readString();
        this.branchID = in.readString();
        this.branchName = in.readString();
        this.staffName = in.readString();
        this.memberID = in.readString();
        this.goodName = in.readString();
        this.productID = in.readString();
        this.staffID = in.readString();
        this.num = in.readString();
        this.isSelect = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.time = in.readString();
        this.price = in.readString();
    }

    /**
     * Parcelable requires a static field with this exact name; newArray supplies typed arrays when
     * instances are unparcelled in bulk.
     */
    public static final Creator<AccessGoodInfo> CREATOR = new Creator<AccessGoodInfo>() {
        @Override
        public AccessGoodInfo createFromParcel(Parcel source) {
            return new AccessGoodInfo(source);
        }

        @Override
        public AccessGoodInfo[] newArray(int size) {
            return new AccessGoodInfo[size];
        }
    };
}
