/*
 * Models partly paid orders parsed from a JSON array. Each element becomes one WaitPayOrderInfo
 * holding summary strings, the raw JSON object, and a list of GoodItemInfo built from its
 * order_objects array.
 */
package com.weltaren.Home.model;

import com.weltaren.WealthBill.model.GoodItemInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaitPayOrderInfo {

    public String orderID; // 订单号
    public String memberID; // 会员id
    public String time; // 时间
    public String havePay; // 已付款
    public String waitPay; // 待付款
    public String name; // 登录账号
    public String num; // 商品数量

    public ArrayList<GoodItemInfo> goodInfosArr;

    /**
     * Keeps a reference to the whole source object, so keys not copied into fields stay reachable.
     */
    public JSONObject orderJSON;


    public static ArrayList<WaitPayOrderInfo> parseWaitPayOrderInfosArrWithJSONArr(JSONArray jsonArray){

        ArrayList<WaitPayOrderInfo> currentArr = new ArrayList<WaitPayOrderInfo>();

        // Null or empty input returns an empty list, never null.
        if (jsonArray == null || jsonArray.length() == 0) return currentArr;

        for (int i = 0; i < jsonArray.length(); i++){

            JSONObject jsonObject = jsonArray.optJSONObject(i);
            WaitPayOrderInfo waitPayOrderInfo  = new WaitPayOrderInfo();
            waitPayOrderInfo.orderID = jsonObject.optString("order_id");
            waitPayOrderInfo.memberID = jsonObject.optString("member_id");
            waitPayOrderInfo.time = jsonObject.optString("createtime");
            waitPayOrderInfo.havePay = jsonObject.optString("payed");
            waitPayOrderInfo.waitPay = jsonObject.optString("stay_amount");
            waitPayOrderInfo.orderJSON = jsonObject;
            waitPayOrderInfo.name = jsonObject.optString("login_account");
            waitPayOrderInfo.num = jsonObject.optString("itemnum");


            // Created before the lookup so goodInfosArr is an empty list, not null, when
            // order_objects is missing.
            waitPayOrderInfo.goodInfosArr = new ArrayList<GoodItemInfo>();

            // optJSONArray returns null when the key is absent or not an array; the order is then
            // kept with no goods.
            JSONArray goodJSONArr = jsonObject.optJSONArray("order_objects");

            if (goodJSONArr != null){

                for (int j = 0; j < goodJSONArr.length(); j++){

                    JSONObject object = goodJSONArr.optJSONObject(j);
                    GoodItemInfo goodItemInfo = new GoodItemInfo();
                    goodItemInfo.name = object.optString("name");
                    // Price and quantity stay strings; nothing here converts or totals them.
                    goodItemInfo.singlePrice = object.optString("price");
                    goodItemInfo.quantity = object.optString("quantity");
                    goodItemInfo.imageURL = object.optString("image_default");

                    waitPayOrderInfo.goodInfosArr.add(goodItemInfo);
                }
            }

            currentArr.add(waitPayOrderInfo);
        }

        return currentArr;
    }
}
