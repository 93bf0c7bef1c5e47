/*
 * Turns a JSON array of ranking rows into PartnerRankInfo objects in array order, giving each one
 * its rank number; the type argument chooses which set of JSON keys is read.
 */
package com.weltaren.Me.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartnerRankInfo {
    public String account;
    public String orderNums;
    public String nums;
    public String rankString;
    public String avatar;
    /**
     * Filled only when type is 3; for any other type it stays null.
     */
    public String ratio;

    /**
     * Ranks start at defaultCount + 1 and rise by one per row, so a page loaded after 20 rows
     * gives "21", "22" and so on. Missing keys become empty strings through optString.
     */
    public static ArrayList<PartnerRankInfo> parseInfosArrWithJSONArr(JSONArray jsonArray, int defaultCount,int type){
        ArrayList<PartnerRankInfo> infosArr = new ArrayList<>();
        int index = defaultCount + 1;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            PartnerRankInfo rankInfo = new PartnerRankInfo();
            // Type 3 rows read login account, order count, nums and ratio; every other type reads
            // name, num, amount and store_icon into the same fields.
            if (type == 3) {
                rankInfo.account = jsonObject.optString("login_account");
                rankInfo.orderNums = jsonObject.optString("order_num");
                rankInfo.nums = jsonObject.optString("nums");
                rankInfo.avatar = jsonObject.optString("avatar");
                rankInfo.rankString = String.valueOf(index);
                rankInfo.ratio=jsonObject.optString("ratio");
            }else {
                rankInfo.account = jsonObject.optString("name");
                rankInfo.orderNums = jsonObject.optString("num");
                rankInfo.nums = jsonObject.optString("amount");
                rankInfo.rankString = String.valueOf(index);
                rankInfo.avatar = jsonObject.optString("store_icon");
            }
            infosArr.add(rankInfo);
            index++;
        }
        return infosArr;
    }
}
