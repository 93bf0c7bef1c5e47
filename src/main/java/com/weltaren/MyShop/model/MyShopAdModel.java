/*
 * Holds one ad entry (image, adID, name). Entries are built from a JSON array, passed between
 * Android components through a Parcel, compared by adID, and filtered against another list by
 * adID.
 */
package com.weltaren.MyShop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShopAdModel implements Parcelable {
    public String image;
    public String adID;
    public String name;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof MyShopAdModel) {
            MyShopAdModel castObj = (MyShopAdModel) obj;
            return adID.equals(castObj.adID);
        }
        throw new ClassCastException();
    }

    /**
     * Returns the entries of all whose adID is not held by any entry of subtract. For example, ids
     * [a, b, c] minus [b] gives [a, c]. A null all gives null, and a null subtract returns the
     * same list object, not a copy.
     */
    public static ArrayList<MyShopAdModel> removeAll(ArrayList<MyShopAdModel> all, ArrayList<MyShopAdModel> subtract) {
        if (all == null) {
            return null;
        }
        if (subtract == null) {
            return all;
        }
        // Works on a copy, so the caller's list keeps its entries.
        ArrayList<MyShopAdModel> out = new ArrayList<>(all);
        Set<String> subtractIDs = new HashSet<>();
        for (MyShopAdModel item : subtract) {
            subtractIDs.add(item.adID);
        }
        for (Iterator<MyShopAdModel> iterator = out.iterator(); iterator.hasNext();) {
            if (subtractIDs.contains(iterator.next().adID)) {
                iterator.remove();
            }
        }
        return out;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.adID);
        dest.writeString(this.name);
    }

    public MyShopAdModel() {
    }

    protected MyShopAdModel(Parcel in) {
        this.image = in.readString();
        this.adID = in.readString();
        this.name = in.readString();
    }

    public static final Creator<MyShopAdModel> CREATOR = new Creator<MyShopAdModel>() {
        @Override
        public MyShopAdModel createFromParcel(Parcel source) {
            return new MyShopAdModel(source);
        }

        @Override
        public MyShopAdModel[] newArray(int size) {
            return new MyShopAdModel[size];
        }
    };

    /**
     * Maps url to image, activity_id to adID and name to name for each element. A null or empty
     * array yields an empty list, never null.
     */
    public static ArrayList<MyShopAdModel> parseModelInfosArr(JSONArray modelArr) {
        ArrayList<MyShopAdModel> out = new ArrayList<>();
        if (modelArr == null || modelArr.length() == 0) {
            return out;
        }
        for (int i = 0; i < modelArr.length(); ++i) {
            JSONObject modelDic = modelArr.optJSONObject(i);
            MyShopAdModel model = new MyShopAdModel();
            model.image = modelDic.optString("url");
            model.adID = modelDic.optString("activity_id");
            model.name = modelDic.optString("name");
            out.add(model);
        }
        return out;
    }
}
