/*
 * Holds one product's stock figures at a branch, parsed from JSON, and makes them Parcelable so
 * they can be passed between Android components. The parcel constructor reads the seven strings in
 * exactly the order writeToParcel writes them.
 */
package com.weltaren.Home.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreBranchInfo implements Parcelable {

    public String store;
    public String freeze;
    public String inTransit; // 在途
    public String bnCode;
    public String name; // 商品名字
    public String branchName;
    public String imageURL;

    public static ArrayList<StoreBranchInfo> parseStoreBranchInfoWithObject(JSONArray jsonArray){

        // A null array returns null rather than an empty list, while an empty array returns an
        // empty list.
        if (jsonArray == null) return null;

        ArrayList<StoreBranchInfo> currentArr = new ArrayList<StoreBranchInfo>();

        for (int i = 0 ; i < jsonArray.length(); i++){

            JSONObject object = jsonArray.optJSONObject(i);

            StoreBranchInfo branchInfo = new StoreBranchInfo();
            branchInfo.store = object.optString("store");
            branchInfo.imageURL = object.optString("image_default");
            branchInfo.freeze = object.optString("store_freeze");
            branchInfo.inTransit = object.optString("store_in_transit");
            branchInfo.bnCode = object.optString("product_bn");
            branchInfo.name = object.optString("product_name");
            branchInfo.branchName = object.optString("branch_name");

            currentArr.add(branchInfo);
        }

        return currentArr;
    }

    public StoreBranchInfo() {
    }

    /**
     * Reads fields in the same order as writeToParcel; reordering either side without the other
     * would shift values into the wrong fields.
     */
    protected StoreBranchInfo(Parcel in) {
        store = in.readString();
        freeze = in.readString();
        inTransit = in.readString();
        bnCode = in.readString();
        name = in.readString();
        branchName = in.readString();
        imageURL = in.readString();
    }

    /**
     * Used by the Android framework to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<StoreBranchInfo> CREATOR = new Creator<StoreBranchInfo>() {
        @Override
        public StoreBranchInfo createFromParcel(Parcel in) {
            return new StoreBranchInfo(in);
        }

        @Override
        public StoreBranchInfo[] newArray(int size) {
            return new StoreBranchInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // This order defines the parcel layout that the protected constructor reads back.
        parcel.writeString(store);
        parcel.writeString(freeze);
        parcel.writeString(inTransit);
        parcel.writeString(bnCode);
        parcel.writeString(name);
        parcel.writeString(branchName);
        parcel.writeString(imageURL);
    }
}
