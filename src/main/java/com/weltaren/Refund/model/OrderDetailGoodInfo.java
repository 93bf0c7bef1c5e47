/*
 * Holds one goods line from an order's detail, adding id, change quantity, unit price, amount and
 * score to the shared goods fields of AccessGoodInfo. It also turns a JSON array of such lines
 * into a list of new, unselected entries.
 */
package com.weltaren.Refund.model;

import com.weltaren.AccessGood.model.AccessGoodInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailGoodInfo extends AccessGoodInfo {
    public String goodID;
    public String changeQuantity;

    /** 单件价格 */
    public String singlePrice;

    public String amount;

    /** 积分   */
    public String score;


    /**
     * Builds one entry per array element, reading each key with optString, so a missing key yields
     * an empty string instead of an exception. An empty array gives an empty list.
     */
    public static ArrayList<OrderDetailGoodInfo> parseOrderDetailGoodInfosArrBy(JSONArray jsonArray) {
        ArrayList<OrderDetailGoodInfo> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);

            OrderDetailGoodInfo info = new OrderDetailGoodInfo();
            info.goodName = json.optString("name");
            info.num = json.optString("nums");
            info.bnCode = json.optString("bn");
            info.productID = json.optString("product_id");
            info.goodID = json.optString("goods_id");
            info.singlePrice = json.optString("price");
            info.amount = json.optString("amount");
            info.score = json.optString("score");
            info.imageURL = json.optString("image_default");
            // changeQuantity starts equal to the ordered count from "nums", the same value that
            // num receives.
            info.changeQuantity = json.optString("nums");
            info.isSelect = false;

            arrayList.add(info);
        }

        return arrayList;
    }

}
