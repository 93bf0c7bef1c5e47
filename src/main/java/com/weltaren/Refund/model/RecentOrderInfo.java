/*
 * Represents a recent order with its time, item count, score, final price and goods lines. It
 * parses a JSON array of orders, including each order's nested items array, into a list.
 */
package com.weltaren.Refund.model;

import com.weltaren.WealthBill.model.GoodItemInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentOrderInfo {

    public String orderID;
    public String time;
    //商品个数
    public String quantity;
    public Boolean isSelect;
    /** 积分 */
    public String point;
    /** 价格 */
    public String price;
    /** 订单商品列表*/
    public ArrayList<GoodItemInfo> goodItemInfos;


    /**
     * Walks the orders array, filling the header fields from fixed keys, then builds a
     * GoodItemInfo list from each order's nested "items" array. Every order starts unselected.
     */
    public static ArrayList<RecentOrderInfo> parseInfosArrBy(JSONArray jsonArray) {
        ArrayList<RecentOrderInfo> arrayList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            RecentOrderInfo info = new RecentOrderInfo();
            info.orderID = json.optString("order_id");
            info.time = json.optString("createtime");
            info.quantity = json.optString("itemnum");
            info.isSelect = false;
            info.point = json.optString("score_g");
            info.price = json.optString("final_amount");
            JSONArray itemsArray = json.optJSONArray("items");
            ArrayList<GoodItemInfo> items = new ArrayList<>();
            // Because of the null check in the loop condition, an order without an "items" array
            // gets an empty goods list instead of failing.
            for (int j = 0; itemsArray != null && j < itemsArray.length(); j++) {
                JSONObject itemJson = itemsArray.optJSONObject(j);
                GoodItemInfo itemInfo = new GoodItemInfo();
                itemInfo.name = itemJson.optString("name");
                itemInfo.imageURL = itemJson.optString("image_default");
                itemInfo.singlePrice = itemJson.optString("price");
                itemInfo.quantity = itemJson.optString("nums");
                items.add(itemInfo);
            }
            info.goodItemInfos = items;

            arrayList.add(info);
        }
        return arrayList;
    }

}
