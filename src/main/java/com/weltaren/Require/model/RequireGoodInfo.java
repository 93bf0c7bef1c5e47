/*
 * Holds one good as used in transfers and stock counts, built from server JSON, from a
 * settlement-list row, or from a Parcel. The two JSON parsers fill different fields: the general
 * one fills prices, branch numbers and visibility and blanks the count fields, while the
 * stock-count one fills item, record, actual amount, time and memo. Parcel writing and reading
 * walk the same fixed field order, so the two must be changed together.
 */
package com.weltaren.Require.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weltaren.OpenOrder.model.SelectGoodInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequireGoodInfo implements Parcelable {
    /**
     * Read from "isTouchMove" by the general parser. As a Boolean object it stays null for goods
     * from the stock-count parser or the row conversion.
     */
    public Boolean touch ;
    public String  barCode ; //商品barcode ex: 6920359900839
    public String  bnCode ;    //商品编号 ex：66087
    public String  cost ;     //原价
    public String  from ;   // 调入门店号
    public String  imageURL ;  //缩略图image
    public String  name ;      //商品名
    public String  quantity ;  //商品数目
    public String  price ;    //商品卖价
    public String  productID ; //商品系统编号 ex:35
    public String  specInfo ; //规格信息 ;
    public String  to;  //调出门店号
    public String  visibility ;
    /**
     * The general parser sets this to false, while the stock-count parser and the row conversion
     * leave it null.
     */
    public Boolean  isSelect ; //仅仅在"盘点时用于统计是否选中"

    public  String actualNum; //实际数量
    /**
     * The general parser sets this only to "". Both parsers put the JSON "num" value into
     * quantity, not here.
     */
    public  String num;
    public String  inventoryID ;// 盘点记录标识
    public String  itemID ;
    public String  memo ;
    public String  time ;

    public String  goodID ; //商品id

    public RequireGoodInfo () {

    }

    //由结算列表转换成商品类
    public static RequireGoodInfo converSelectGoodToRequireGoodInfo(SelectGoodInfo tempSelectGoodInfo){

        // Returns the object held by the SelectGoodInfo, not a copy, so setting quantity here also
        // changes that held instance. A listed good holds none yet: it is made from the row.
        RequireGoodInfo tempRequireGoodInfo = tempSelectGoodInfo.mRequireGoodInfo;
        // Only the first call for a row reaches this branch. It copies identity, image and price
        // fields, with price taken from the row's editPrice.
        if (tempRequireGoodInfo == null) {
            tempRequireGoodInfo = new RequireGoodInfo();
            tempRequireGoodInfo.name = tempSelectGoodInfo.name;
            tempRequireGoodInfo.bnCode = tempSelectGoodInfo.bnCode;
            tempRequireGoodInfo.productID = tempSelectGoodInfo.productID;
            tempRequireGoodInfo.goodID = tempSelectGoodInfo.goodID;
            tempRequireGoodInfo.imageURL = tempSelectGoodInfo.imageURL;
            tempRequireGoodInfo.price = tempSelectGoodInfo.editPrice;
            tempRequireGoodInfo.cost = tempSelectGoodInfo.cost;
            // Storing the new object on the row makes later calls for the same row return this
            // same instance, with only quantity refreshed.
            tempSelectGoodInfo.mRequireGoodInfo = tempRequireGoodInfo;
        }
        // Runs on both paths, so quantity always follows the row's current quantityValue even when
        // the other fields were copied on an earlier call.
        tempRequireGoodInfo.quantity = tempSelectGoodInfo.quantityValue;
        return tempRequireGoodInfo;
    }

    //由Json解析一个商品类
    public static RequireGoodInfo parseRequireGoodInfoWithJSON(JSONObject goodInfoJson){

        // optString gives "" for an absent key, so the string fields read here are never null.
        RequireGoodInfo tempRequireGoodInfo = new RequireGoodInfo();
        tempRequireGoodInfo.isSelect = false;
        tempRequireGoodInfo.barCode  = goodInfoJson.optString("barcode");
        tempRequireGoodInfo.bnCode   = goodInfoJson.optString("bn");
        tempRequireGoodInfo.cost     = goodInfoJson.optString("cost");
        tempRequireGoodInfo.from     = goodInfoJson.optString("from_branch_num");
        tempRequireGoodInfo.imageURL = goodInfoJson.optString("image_default");
        // optBoolean yields false when the key is absent.
        tempRequireGoodInfo.touch    = goodInfoJson.optBoolean("isTouchMove");
        tempRequireGoodInfo.name     = goodInfoJson.optString("name");
        tempRequireGoodInfo.quantity = goodInfoJson.optString("num");
        tempRequireGoodInfo.price    = goodInfoJson.optString("price");
        tempRequireGoodInfo.productID = goodInfoJson.optString("product_id");

        // specInfo ends as "" when "spec_info" is absent or empty.
        tempRequireGoodInfo.specInfo =  TextUtils.isEmpty(goodInfoJson.optString("spec_info")) ? "" : goodInfoJson.optString("spec_info");

        tempRequireGoodInfo.to       = goodInfoJson.optString("to_branch_num");
        tempRequireGoodInfo.goodID   = goodInfoJson.optString("goods_id");
        tempRequireGoodInfo.visibility = goodInfoJson.optString("visibility");

        // The count fields are set to "" rather than left null, so code reading them for goods
        // from this parser gets an empty string.
        tempRequireGoodInfo.inventoryID = "";
        tempRequireGoodInfo.itemID      = "";
        tempRequireGoodInfo.memo        = "";
        tempRequireGoodInfo.time        = "";
        tempRequireGoodInfo.actualNum   = "";
        tempRequireGoodInfo.num         = "";
        return tempRequireGoodInfo;
    }

    //盘点的时候解析JSONArr
    public static ArrayList<RequireGoodInfo> parseInventoryGoodWithJSONArr(JSONArray goodJsonArr) {

        ArrayList<RequireGoodInfo> tempRequireGoodInfosArr = new ArrayList<RequireGoodInfo>();

        for (int i = 0; i < goodJsonArr.length(); i ++){

            JSONObject tempRequireGoodJSON     = goodJsonArr.optJSONObject(i);
            // Fields this loop does not read stay null: cost, price, from, to, goodID, specInfo,
            // visibility, touch, isSelect and num.
            RequireGoodInfo tempRequireGoodInfo = new RequireGoodInfo();

            tempRequireGoodInfo.name = tempRequireGoodJSON.optString("name");
            tempRequireGoodInfo.itemID = tempRequireGoodJSON.optString("item_id");
            tempRequireGoodInfo.inventoryID = tempRequireGoodJSON.optString("inventory_id");
            tempRequireGoodInfo.imageURL = tempRequireGoodJSON.optString("image_default");
            tempRequireGoodInfo.bnCode   = tempRequireGoodJSON.optString("bn");
            tempRequireGoodInfo.barCode = tempRequireGoodJSON.optString("barcode");
            tempRequireGoodInfo.actualNum = tempRequireGoodJSON.optString("actual_num");
            // As in the general parser, JSON "num" goes into quantity, and the server's counted
            // amount goes into actualNum.
            tempRequireGoodInfo.quantity  = tempRequireGoodJSON.optString("num");
            tempRequireGoodInfo.time = tempRequireGoodJSON.optString("oper_time");
            tempRequireGoodInfo.productID = tempRequireGoodJSON.optString("product_id");

            String memoName = tempRequireGoodJSON.optString("memo");

            // memo becomes "" when the key is absent or empty.
            tempRequireGoodInfo.memo = TextUtils.isEmpty(memoName) ? "" : memoName;
            tempRequireGoodInfosArr.add(tempRequireGoodInfo);
        }

        return tempRequireGoodInfosArr;
    }

    //由JSONArr解析商品数组
    public static ArrayList<RequireGoodInfo> parseGoodInfosArrWithJSONArr(JSONArray goodJsonArr){

        ArrayList<RequireGoodInfo> tempRequireGoodInfosArr = new ArrayList<RequireGoodInfo>();
        // A null array yields an empty list instead of throwing, which lets callers pass the
        // result of optJSONArray directly.
        if(goodJsonArr == null) return tempRequireGoodInfosArr;
        for (int i = 0; i < goodJsonArr.length(); i++){

            JSONObject tempRequireGoodInfoJSON = goodJsonArr.optJSONObject(i);
            RequireGoodInfo tempRequireGoodInfo = parseRequireGoodInfoWithJSON(tempRequireGoodInfoJSON);
            tempRequireGoodInfosArr.add(tempRequireGoodInfo);
        }
        return tempRequireGoodInfosArr;

    }


    /**
     * Rebuilds a good through the protected Parcel constructor, which reads the values in the
     * order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<RequireGoodInfo> CREATOR = new Parcelable.Creator<RequireGoodInfo>() {
        @Override
        public RequireGoodInfo createFromParcel(Parcel source) {
            return new RequireGoodInfo(source);
        }

        @Override
        public RequireGoodInfo[] newArray(int size) {
            return new RequireGoodInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 21 values in a fixed order that the Parcel constructor reads back one for one.
        dest.writeString(this.barCode);
        dest.writeString(this.bnCode);
        dest.writeString(this.cost);
        dest.writeString(this.from);
        dest.writeString(this.imageURL);

        // The Boolean fields go through writeValue so a null can be told apart from false. They
        // are read back with readValue and a cast.
        dest.writeValue(this.touch);
        dest.writeString(this.name);
        dest.writeString(this.quantity);
        dest.writeString(this.price);
        dest.writeString(this.productID);
        dest.writeString(this.specInfo);
        dest.writeString(this.to);
        dest.writeString(this.visibility);
        dest.writeValue(this.isSelect);
        dest.writeString(this.actualNum);
        dest.writeString(this.num);
        dest.writeString(this.inventoryID);
        dest.writeString(this.itemID);
        dest.writeString(this.memo);
        dest.writeString(this.time);
        dest.writeString(this.goodID);

    }

    /**
     * Must read exactly in writeToParcel's order. A field added to one method but not the other
     * shifts every later value into the wrong field.
     */
    protected RequireGoodInfo(Parcel in) {

        this.barCode = in.readString();
        this.bnCode  = in.readString();
        this.cost    = in.readString();
        this.from    = in.readString();
        this.imageURL = in.readString();

        this.touch    = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.name     = in.readString();
        this.quantity = in.readString();
        this.price    = in.readString();
        this.productID = in.readString();
        this.specInfo  = in.readString();
        this.to        = in.readString();
        this.visibility = in.readString();
        this.isSelect   = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.actualNum  = in.readString();
        this.num        = in.readString();
        this.inventoryID = in.readString();

        this.itemID     = in.readString();
        this.memo       = in.readString();
        this.time       = in.readString();
        this.goodID     = in.readString();
    }

}
