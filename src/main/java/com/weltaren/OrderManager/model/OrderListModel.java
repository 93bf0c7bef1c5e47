/*
 * Converts a JSON array of order objects into OrderListModel instances, one per element in array
 * order, copying each field from a fixed key. Every field is a string except printStatus.
 */
package com.weltaren.OrderManager.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListModel {
    /**
     * erpOrderID is read from "order_id" and orderID from "order_bn", so the field names do not
     * match the keys.
     */
    public String erpOrderID;
    public String orderID;
    public String memberID;
    public String shippingMethod;
    public String orderMoney;
    public String time;
    public String status;
    public String account;
    /**
     * printStatus is the only int field; optInt gives 0 when the key is missing or not numeric.
     */
    public int printStatus;
    public String payStatus;

    /**
     * A null or empty array yields an empty list, never null. optString returns "" for a missing
     * key, so absent fields become empty strings rather than null.
     */
    public static ArrayList<OrderListModel> parseModelInfosArr(JSONArray infosArr) {
        ArrayList<OrderListModel> infoArrayList = new ArrayList<>();
        if (infosArr != null && infosArr.length() != 0) {
            for (int i = 0; i < infosArr.length(); i++) {
                JSONObject obj = infosArr.optJSONObject(i);
                OrderListModel info = new OrderListModel();
                info.erpOrderID = obj.optString("order_id");
                info.orderID = obj.optString("order_bn");
                info.memberID = obj.optString("member_id");
                info.shippingMethod = obj.optString("shipping");
                info.orderMoney = obj.optString("final_amount");
                info.time = obj.optString("createtime");
                info.status = obj.optString("process_status");
                info.account = obj.optString("account");
                info.printStatus = obj.optInt("print_status");
                info.payStatus = obj.optString("pay_status");

                infoArrayList.add(info);
            }
        }
        return infoArrayList;
    }
}
