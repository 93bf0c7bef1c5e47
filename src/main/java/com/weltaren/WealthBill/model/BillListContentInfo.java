/*
 * Turns a JSON array of bill records into one list entry per element, in array order, copying
 * display strings and deriving a paid flag. Missing keys become empty strings through optString.
 */
package com.weltaren.WealthBill.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillListContentInfo {

    public String price;
    public String orderID; // 账单单号
    public String time;
    public String payment; // 支付方式
    public String icon;  // 支付图标
    public String memberID;
    public String name;
    public String payStatus;
    public Boolean isPay;


    // 反序列化
    public static ArrayList<BillListContentInfo> parseInfosArrBy (JSONArray jsonArray) {
        ArrayList<BillListContentInfo> infosArr = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            BillListContentInfo info = new BillListContentInfo();
            info.price = jsonObject.optString("final_amount");
            info.orderID = jsonObject.optString("order_id");
            info.time = jsonObject.optString("last_modified");
            info.payment = jsonObject.optString("payment_txt");
            info.icon = jsonObject.optString("payment_img");
            info.memberID = jsonObject.optString("member_id");
            info.name = jsonObject.optString("account");
            info.payStatus = jsonObject.optString("pay_status_txt");
            // Compared as text, so a numeric 1 also counts as paid because optString turns it into
            // "1". A missing key, 0 or any other value gives false.
            if (jsonObject.optString("pay_status").equals("1")) {
                info.isPay = true;
            } else {
                info.isPay = false;
            }
            infosArr.add(info);
        }
        return infosArr;
    }
}
