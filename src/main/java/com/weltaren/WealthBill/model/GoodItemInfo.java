/*
 * Builds goods records from JSON arrays whose objects may use either of two key names for the
 * image, price, quantity and total. The Parcelable half writes and reads all thirteen fields in
 * one fixed order, so a record can be passed between Android components. Two records count as
 * equal when their bn codes match.
 */
package com.weltaren.WealthBill.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodItemInfo implements Parcelable {

    public String name;
    public String quantity; //库存
    public String singlePrice; //单个售价
    public String editPrice; //开单时编辑单价
    public String totalPrice; //总价
    public String imageURL;
    public String discount;
    public String bnCode;
    public String objIdent;
    public String quantityValue; //开单或退货时实际数量
    public String goodID;
    public String productID;
    public String spec; //详细属性


    // ArrayList反序列化,不包含productID goodID
    public static ArrayList<GoodItemInfo> parseGoodItemInfosArrBy(JSONArray jsonArray){
        ArrayList<GoodItemInfo> infoArr = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            GoodItemInfo info = new GoodItemInfo();
            // Both IDs start as empty strings, not null, because this JSON parse never fills them;
            // callers set them later if needed.
            info.productID = "";
            info.goodID = "";
            info.bnCode = jsonObject.optString("bn");
            info.name = jsonObject.optString("name");
            // Prefers "thumbnail_pic" and falls back to "thumbnail" only when the first is missing
            // or empty.
            String imageUrl = jsonObject.optString("thumbnail_pic");
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = jsonObject.optString("thumbnail");
            }
            info.imageURL = imageUrl;
            // Prefers "g_price", else "member_lv_price". editPrice starts as a copy of the same
            // value, so an edited price can be told apart from the original singlePrice.
            String price = jsonObject.optString("g_price");
            if (TextUtils.isEmpty(price)) {
                price = jsonObject.optString("member_lv_price");
            }
            info.singlePrice = price;
            info.editPrice = price;
            info.spec = jsonObject.optString("spec_info");
            info.objIdent = jsonObject.optString("obj_ident");
            // Takes "quantity", else "buy_num". quantityValue starts equal to it and is the field
            // meant to change when an order is opened or goods are returned.
            String quantity = jsonObject.optString("quantity");
            if (TextUtils.isEmpty(quantity)) {
                quantity = jsonObject.optString("buy_num");
            }
            info.quantity = quantity;
            info.quantityValue = quantity;
            // "amount" wins over "price" for the line total; if both are empty, totalPrice is "".
            String totalPrice = jsonObject.optString("amount");
            if (TextUtils.isEmpty(totalPrice)) {
                totalPrice = jsonObject.optString("price");
            }
            info.totalPrice = totalPrice;
            info.discount = jsonObject.optString("price_discount");
            infoArr.add(info);
        }
        return infoArr;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof GoodItemInfo)) {
            throw new ClassCastException();
        }
        GoodItemInfo info = (GoodItemInfo) obj;
        return this.bnCode.equals(info.bnCode);
    }



    //Parcelable接口中定义的方法
    public int describeContents() {
        return 0;
    }
    //序列化对象
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.quantity);
        dest.writeString(this.singlePrice);
        dest.writeString(this.editPrice);
        dest.writeString(this.totalPrice);
        dest.writeString(this.imageURL);
        dest.writeString(this.discount);
        dest.writeString(this.bnCode);
        dest.writeString(this.objIdent);
        dest.writeString(this.quantityValue);
        dest.writeString(this.goodID);
        dest.writeString(this.productID);
        dest.writeString(this.spec);
    }

    public GoodItemInfo() {
    }
    //反序列化对象
    protected GoodItemInfo(Parcel in) {
        this.name = in.readString();
        this.quantity = in.readString();
        this.singlePrice = in.readString();
        this.editPrice = in.readString();
        this.totalPrice = in.readString();
        this.imageURL = in.readString();
        this.discount = in.readString();
        this.bnCode = in.readString();
        this.objIdent = in.readString();
        this.quantityValue = in.readString();
        this.goodID = in.readString();
        this.productID = in.readString();
        this.spec = in.readString();
    }

    /**
     * Used by Android to rebuild GoodItemInfo objects and arrays from a Parcel through the
     * protected constructor.
     */
    public static final Creator<GoodItemInfo> CREATOR = new Creator<GoodItemInfo>() {
        @Override
        public GoodItemInfo createFromParcel(Parcel source) {
            return new GoodItemInfo(source);
        }

        @Override
        public GoodItemInfo[] newArray(int size) {
            return new GoodItemInfo[size];
        }
    };
}
