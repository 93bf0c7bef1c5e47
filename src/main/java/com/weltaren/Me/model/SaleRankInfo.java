/*
 * Converts a JSON array of sales ranking rows into SaleRankInfo objects, reading name, amount, num
 * and store_icon from each one.
 */
package com.weltaren.Me.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleRankInfo {
    public String amount;
    public String name;
    public String nums;
    public String rankString;
    public String avatar;

    public static ArrayList<SaleRankInfo> parseInfosArrWithJSONArr(JSONArray jsonArray, int defaultCount){
        ArrayList<SaleRankInfo> infosArr = new ArrayList<>();
        // Ranks continue from defaultCount, so with defaultCount 10 the first row is ranked "11",
        // and each later row adds one.
        int index = defaultCount + 1;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            SaleRankInfo saleRankInfo = new SaleRankInfo();
            saleRankInfo.name = jsonObject.optString("name");
            saleRankInfo.amount = jsonObject.optString("amount");
            saleRankInfo.nums = jsonObject.optString("num");
            saleRankInfo.rankString = String.valueOf(index);
            saleRankInfo.avatar = jsonObject.optString("store_icon");
            infosArr.add(saleRankInfo);
            index++;
        }
        return infosArr;
    }
}
