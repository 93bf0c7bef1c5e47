/*
 * Holds one good as shown in the selection and search lists, parsed from a JSON array and
 * parcelable so it can be passed between components. Name, image URL, prices and bn code are
 * inherited fields that the parser fills along with the good's own ids, store, spec flag, extra
 * images and prices. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them, with the superclass part first.
 */
package com.weltaren.OpenOrder.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.WealthBill.model.GoodItemInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectGoodInfo extends GoodItemInfo implements Parcelable {

    public String goodID;
    public String productID;
    public Boolean isSpecValue;
    public String store;
    public String listID;
    public Boolean isSelect;
    public Boolean isShare;
    public String secondImage;
    public String thirdImage;
    public String fourthImage;
    public String brief;
    public String marketPrice;

    public String logo;
    public String cost;

    /**
     * These bitmaps are written into the parcel along with the rest of the object.
     */
    public Bitmap bitmapOne;
    public Bitmap bitmapSec;
    public Bitmap bitmapThird;
    public Bitmap bitmapFourth;
    public Bitmap topBitmap;


    /**
     * Not written to the parcel, so an instance rebuilt from a parcel has this field null.
     */
    public RequireGoodInfo mRequireGoodInfo;


    public static ArrayList<SelectGoodInfo> parseSelectGoodInfosArr(JSONArray dataArr) {
        ArrayList<SelectGoodInfo> infosArr = new ArrayList<SelectGoodInfo>();
        for (int i = 0; i < dataArr.length(); i++) {
            JSONObject object = dataArr.optJSONObject(i);
            SelectGoodInfo listInfo = new SelectGoodInfo();
            listInfo.name = object.optString("name");
            // The image comes from "goods_img" when that is non-empty, otherwise from "first", and
            // a non-empty "image_default" overrides either; for example, an empty goods_img, first
            // "a.jpg" and image_default "b.jpg" give "b.jpg".
            listInfo.imageURL = object.optString(TextUtils.isEmpty(object.optString("goods_img")) ? "first" : "goods_img");
            listInfo.goodID = object.optString("goods_id");
            if (!TextUtils.isEmpty(object.optString("image_default"))) {
                listInfo.imageURL = object.optString("image_default");
            }
            listInfo.productID = object.optString("product_id");
            // The editable price starts equal to the unit price; both come from "price".
            listInfo.singlePrice = object.optString("price");
            listInfo.editPrice = object.optString("price");
            listInfo.store = object.optString("store");
            listInfo.bnCode = object.optString("bn");

            // True only when "spec_desc" is a JSON object; this flag decides whether adding to the
            // cart must go through the spec dialog.
            listInfo.isSpecValue = object.optJSONObject("spec_desc") == null ? false : true;
            listInfo.listID = object.optString("id");
            // Parsed goods always start unselected.
            listInfo.isSelect = false;
            listInfo.cost = object.optString("cost");
            listInfo.isShare = object.optString("is_share").equals("true");
            listInfo.secondImage = object.optString("tow");
            listInfo.thirdImage = object.optString("three");
            listInfo.fourthImage = object.optString("four");
            listInfo.brief = object.optString("brief");
            listInfo.marketPrice = object.optString("mktprice");
            listInfo.logo = object.optString("logo");
            infosArr.add(listInfo);
        }

        return infosArr;
    }


    public SelectGoodInfo() {
        super();
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; Boolean fields use readValue,
     * so a null value survives the round trip.
     */
    protected SelectGoodInfo(Parcel in) {
        super(in);
        this.goodID = in.readString();
        this.productID = in.readString();
        this.isSpecValue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.store = in.readString();
        this.listID = in.readString();
        this.isSelect = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isShare = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.secondImage = in.readString();
        this.thirdImage = in.readString();
        this.fourthImage = in.readString();
        this.brief = in.readString();
        this.marketPrice = in.readString();
        this.logo = in.readString();
        this.cost = in.readString();
        this.bitmapOne = in.readParcelable(Bitmap.class.getClassLoader());
        this.bitmapSec = in.readParcelable(Bitmap.class.getClassLoader());
        this.bitmapThird = in.readParcelable(Bitmap.class.getClassLoader());
        this.bitmapFourth = in.readParcelable(Bitmap.class.getClassLoader());
        this.topBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Factory that Android uses to rebuild instances from a parcel.
     */
    public static final Creator<SelectGoodInfo> CREATOR = new Creator<SelectGoodInfo>() {
        @Override
        public SelectGoodInfo createFromParcel(Parcel source) {
            return new SelectGoodInfo(source);
        }

        @Override
        public SelectGoodInfo[] newArray(int size) {
            return new SelectGoodInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The superclass writes first, then each field in the order the parcel constructor reads them;
     * adding a field means adding it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.goodID);
        dest.writeString(this.productID);
        dest.writeValue(this.isSpecValue);
        dest.writeString(this.store);
        dest.writeString(this.listID);
        dest.writeValue(this.isSelect);
        dest.writeValue(this.isShare);
        dest.writeString(this.secondImage);
        dest.writeString(this.thirdImage);
        dest.writeString(this.fourthImage);
        dest.writeString(this.brief);
        dest.writeString(this.marketPrice);
        dest.writeString(this.logo);
        dest.writeString(this.cost);
        dest.writeParcelable(this.bitmapOne, flags);
        dest.writeParcelable(this.bitmapSec, flags);
        dest.writeParcelable(this.bitmapThird, flags);
        dest.writeParcelable(this.bitmapFourth, flags);
        dest.writeParcelable(this.topBitmap, flags);
    }
}
