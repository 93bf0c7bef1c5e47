/*
 * Turns a JSON array of per-item inventory results into a list of value objects, one per element,
 * reading every field as text with optString so an absent key becomes an empty string. The
 * shortage flag is derived from the text of shortage_over rather than from a parsed number.
 */
package com.weltaren.Inventory.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InventoryDetailGoodInfo {
    public String name;
    public String bnCode;
    public String cost;
    public String actualNum;
    public String accountNum;

    public String shortNum;
    public String shortPrice;

    public Boolean isShort;

    public static ArrayList<InventoryDetailGoodInfo> parseGoodInfosArr(JSONArray response) {
        ArrayList<InventoryDetailGoodInfo> goodInfos = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            JSONObject json = response.optJSONObject(i);
            InventoryDetailGoodInfo goodInfo = new InventoryDetailGoodInfo();
            goodInfo.name = json.optString("name");
            goodInfo.bnCode = json.optString("bn");
            goodInfo.cost = json.optString("price");
            goodInfo.accountNum = json.optString("accounts_num");
            goodInfo.actualNum = json.optString("actual_num");
            goodInfo.shortNum = json.optString("shortage_over");
            goodInfo.shortPrice = json.optString("shortage_over_price");

            // True when the shortage_over text contains a minus sign anywhere, e.g. "-3" gives
            // true while "2" or "" gives false.
            goodInfo.isShort = goodInfo.shortNum.contains("-");

            goodInfos.add(goodInfo);
        }
        return goodInfos;
    }
}
