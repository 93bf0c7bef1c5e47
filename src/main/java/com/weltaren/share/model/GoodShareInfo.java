/*
 * Holds one shareable product as read from a JSON array, with prices and counts kept as strings.
 * The static parser builds a list of these from the server array, getSelectGoodInfo copies the
 * order-related fields into a SelectGoodInfo, and the Parcelable members let an instance pass
 * between Android components. The write and read methods must list fields in the same order,
 * because a Parcel carries no field names.
 */
package com.weltaren.share.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.lhx.library.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodShareInfo implements Parcelable {
    public String name;
    public String goodID;
    public String marketPrice;
    public String price;
    public String productID;
    public String brief;
    public String cost;
    public String miniCode;
    public ArrayList<String> imagesArr;
    public String ratio;
    public String shareHot;
    public String store;
    public Boolean isSpec;

    public GoodShareInfo(){

    }
    /**
     * Returns an empty, non-null list for a null or empty array. Missing keys become empty strings
     * through optString rather than null, isSpec is always true or false here, and imagesArr is
     * always a list, which is empty when "images" is absent.
     */
    public static ArrayList<GoodShareInfo> parseGoodShareInfosArrWithJSONArr(JSONArray jsonArray){
        ArrayList<GoodShareInfo> tmpArr = new ArrayList<>();
        if(jsonArray==null || jsonArray.length() == 0)return tmpArr;
        for(int i = 0; i < jsonArray.length(); i++){
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            GoodShareInfo info = new GoodShareInfo();
            info.name = jsonObject.optString("name");
            info.goodID = jsonObject.optString("goods_id");
            info.miniCode = jsonObject.optString("xcxcode");
            String brief = jsonObject.optString("brief");
            // A missing or empty brief is replaced by a fixed default text, so the share card
            // always has a brief to show.
            if(StringUtil.isEmpty(brief)) brief="分享购买成功赚收益";
            info.brief = brief;
            info.ratio = jsonObject.optString("ratio");
            info.cost = jsonObject.optString("cost");
            // True only when the value reads as "true", as a JSON true or the string "true" both
            // do; any other value or a missing key gives false.
            info.isSpec = jsonObject.optString("specification").equals("true");
            info.store = jsonObject.optString("store");
            info.productID = jsonObject.optString("product_id");
            info.shareHot = jsonObject.optString("share");
            info.marketPrice = jsonObject.optString("market_price");
            info.price = jsonObject.optString("price");
            JSONArray tmpImageArr = jsonObject.optJSONArray("images");
            info.imagesArr = new ArrayList<>();

            for (int j = 0; tmpImageArr != null && j<tmpImageArr.length(); ++j){
                String imagePath = tmpImageArr.optString(j);
                info.imagesArr.add(imagePath);
            }
            tmpArr.add(info);
        }
        return tmpArr;
    }

    /**
     * Maps price to singlePrice and isSpec to isSpecValue; brief, images, miniCode, ratio and
     * shareHot are not carried over.
     */
    public SelectGoodInfo getSelectGoodInfo(){
        SelectGoodInfo selectGoodInfo = new SelectGoodInfo();
        selectGoodInfo.name = name;
        selectGoodInfo.goodID = goodID;
        selectGoodInfo.productID = productID;
        selectGoodInfo.singlePrice = price;
        selectGoodInfo.marketPrice = marketPrice;
        selectGoodInfo.cost = cost;
        selectGoodInfo.store = store;
        selectGoodInfo.isSpecValue = isSpec;
        return selectGoodInfo;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.goodID);
        // productID is written third, ahead of its declared position; the Parcel constructor reads
        // in this exact sequence, so any change here must be mirrored there.
        dest.writeString(this.productID);
        dest.writeString(this.marketPrice);
        dest.writeString(this.price);
        dest.writeString(this.brief);
        dest.writeString(this.cost);
        dest.writeString(this.miniCode);
        dest.writeStringList(this.imagesArr);
        dest.writeString(this.ratio);
        dest.writeString(this.shareHot);
        dest.writeString(this.store);
        // writeValue is used rather than a primitive so that a null isSpec, as on an instance made
        // with the empty constructor, survives the round trip.
        dest.writeValue(this.isSpec);
    }

    protected GoodShareInfo(Parcel in) {
        this.name = in.readString();
        this.goodID = in.readString();
        this.productID = in.readString();
        this.marketPrice = in.readString();
        this.price = in.readString();
        this.brief = in.readString();
        this.cost = in.readString();
        this.miniCode = in.readString();
        this.imagesArr = in.createStringArrayList();
        this.ratio = in.readString();
        this.shareHot = in.readString();
        this.store = in.readString();
        this.isSpec = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<GoodShareInfo> CREATOR = new Creator<GoodShareInfo>() {
        @Override
        public GoodShareInfo createFromParcel(Parcel source) {
            return new GoodShareInfo(source);
        }

        @Override
        public GoodShareInfo[] newArray(int size) {
            return new GoodShareInfo[size];
        }
    };
}
