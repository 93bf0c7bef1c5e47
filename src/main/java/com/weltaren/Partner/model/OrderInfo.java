package com.weltaren.Partner.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One order of a partner (member), from b2c.member.orders. goodItemsArr holds the raw goods lines
 * and is never null.
 */
public class OrderInfo {
    public String orderId;
    public String status;
    public String realPrice;
    public JSONArray goodItemsArr;

    public OrderInfo(JSONObject object) {
        this.orderId = object.optString("order_id");
        this.status = object.optString("status");
        this.realPrice = object.optString("final_amount");
        JSONArray items = object.optJSONArray("goods_items");
        this.goodItemsArr = items == null ? new JSONArray() : items;
    }
}
