/*
 * Turns one bill's JSON object into the four title/content rows of its detail view, always in the
 * order order number, cashier, payment method, transaction time. Keys missing from the JSON give
 * empty strings because every read uses optString.
 */
package com.weltaren.WealthBill.model;

import java.util.ArrayList;

import org.json.JSONObject;

public class BillDetailItemInfo {

    public String title;
    public String content;

    // 反序列化
    public static ArrayList<BillDetailItemInfo> parseBillDetailItemInfosArrBy (JSONObject jsonObject) {
        ArrayList<BillDetailItemInfo> infosArr = new ArrayList<>();

        BillDetailItemInfo orderInfo = new BillDetailItemInfo();
        orderInfo.title = "单号";
        orderInfo.content = jsonObject.optString("order_id");
        infosArr.add(orderInfo);

        BillDetailItemInfo peopleInfo = new BillDetailItemInfo();
        peopleInfo.title = "收银员";
        peopleInfo.content = jsonObject.optString("staff_name");
        infosArr.add(peopleInfo);

        BillDetailItemInfo payWayInfo = new BillDetailItemInfo();
        payWayInfo.title = "收款方式";
        JSONObject payInfo = jsonObject.optJSONObject("payinfo");
        // A missing or non-object "payinfo" becomes an empty object, so pay_app_id reads as "" and
        // none of the branches below match.
        if (payInfo == null) payInfo = new JSONObject();
        String payStatus = payInfo.optString("pay_app_id");
        // Maps pay_app_id to a display label, e.g. "wxcardpay" and "wxpay" both give 微信. Any other
        // id leaves content null, but the row is still added.
        if (payStatus.equals("xianjin")) {
            payWayInfo.content = "现金";
        } else if (payStatus.equals("wxcardpay") || payStatus.equals("wxpay")) {
            payWayInfo.content = "微信";
        } else if (payStatus.equals("deposit")) {
            payWayInfo.content = "预存款";
        } else if (payStatus.equals("alicardpay")) {
            payWayInfo.content = "支付宝";
        } else if (payStatus.equals("shuaka")) {
            payWayInfo.content = "刷卡";
        }
        infosArr.add(payWayInfo);

        BillDetailItemInfo timeInfo = new BillDetailItemInfo();
        timeInfo.title = "交易时间";
        timeInfo.content = jsonObject.optString("pay_time");
        infosArr.add(timeInfo);
        return infosArr;
    }
}
