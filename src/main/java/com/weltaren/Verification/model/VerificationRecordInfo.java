/*
 * Builds verification records from a JSON array, one record per element, in array order. Each
 * record takes its delivery time from the element itself. Its order ID, consignee mobile, totals,
 * since code and goods come from the element's nested "order" object.
 */
package com.weltaren.Verification.model;

import com.weltaren.WealthBill.model.GoodItemInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerificationRecordInfo {
    public String orderID;
    public String time;
    public String mobile;//收货人电话
    public String totalMoney;
    public String totalNums;
    /**
     * Every record starts with this set to false, and the parser never changes it.
     */
    public Boolean isExpand=false;
    public ArrayList<GoodItemInfo> goodItemInfos;
    public String sinceCode;

    public static ArrayList<VerificationRecordInfo> parseInfosArrBy(JSONArray jsonArray){

        ArrayList<VerificationRecordInfo> recordInfos = new ArrayList<>();
        // An empty array gives an empty list.
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject dict = jsonArray.optJSONObject(i);
            JSONObject orderDict = dict.optJSONObject("order");
            VerificationRecordInfo verificationRecordInfo = new VerificationRecordInfo();
            // When a key is absent, optString gives an empty string, not null.
            verificationRecordInfo.orderID = orderDict.optString("order_id");
            verificationRecordInfo.time = dict.optString("deliverytime");
            verificationRecordInfo.mobile = orderDict.optJSONObject("consignee").optString("mobile");
            verificationRecordInfo.totalMoney = orderDict.optString("total_amount_format");
            verificationRecordInfo.totalNums = orderDict.optString("itemnum");
            verificationRecordInfo.sinceCode = orderDict.optString("since_code");
            JSONArray goodItemArr = orderDict.optJSONArray("goods_items");
            // The raw "goods_items" array is handed to GoodItemInfo to parse.
            verificationRecordInfo.goodItemInfos = GoodItemInfo.parseGoodItemInfosArrBy(goodItemArr);

            recordInfos.add(verificationRecordInfo);
        }
        return recordInfos;
    }

}
