/*
 * Parses a JSON array of refund entries into PartnerRefundListInfo objects, one per element and in
 * order. Fields come from two levels: the nested "partneinfo" object supplies the product side
 * (name, price, content, term and refund flag), and the entry itself supplies price, dates, id,
 * status, remaining time and status image. The status string is turned into one of the four int
 * constants.
 */
package com.weltaren.Me.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartnerRefundListInfo {
    public static final int Refunding = 0;//转款中
    public static final int Refunded = 1;//转款成功
    public static final int TimeEnd = 2;//超过可转款时间
    public static final int Dealing = 3;//转款中

    public String icon;
    public String payPrice;
    public String name;
    public String content;
    public String price;
    public String endDate;
    public String timeIn;
    public String beginDate;
    public String leftTime;
    /**
     * Read from partneinfo's "refund" integer; it is 0 when partneinfo is missing.
     */
    public int type;
    public String listID;
    public int status;

    public static ArrayList<PartnerRefundListInfo> getRefundListInfosArr(JSONArray jsonArray){
        ArrayList<PartnerRefundListInfo> infosArr = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            PartnerRefundListInfo refundListInfo = new PartnerRefundListInfo();
            JSONObject partneinfo = jsonObject.optJSONObject("partneinfo");
            // With no partneinfo object, the product fields get fixed defaults such as payPrice
            // "0.0" instead of staying null, so display code can use them directly.
            if (partneinfo == null) {
                refundListInfo.name = "";
                refundListInfo.payPrice = "0.0";
                refundListInfo.content = "";
                refundListInfo.timeIn = "";
                refundListInfo.type = 0;

            }else {
                refundListInfo.timeIn = partneinfo.optString("aging");
                refundListInfo.name = partneinfo.optString("name");
                refundListInfo.payPrice = partneinfo.optString("price");
                refundListInfo.content = partneinfo.optString("content");
                refundListInfo.type = partneinfo.optInt("refund");
            }
            refundListInfo.price = jsonObject.optString("price");
            // Uses the same key "aging" as timeIn, but reads it from the entry instead of from
            // partneinfo.
            refundListInfo.endDate = jsonObject.optString("aging");
            refundListInfo.beginDate = jsonObject.optString("addtime");
            refundListInfo.listID = jsonObject.optString("id");
            String status = jsonObject.optString("status");
            // Any status other than the three known strings maps to Dealing, and so does a missing
            // status, because optString returns "".
            if (status.equals("refunding")){
                refundListInfo.status = Refunding;
            }else if(status.equals("refunded")){
                refundListInfo.status = Refunded;
            }else if (status.equals("expired")){
                refundListInfo.status = TimeEnd;
            }else refundListInfo.status =Dealing;
            refundListInfo.leftTime = jsonObject.optString("retime");
            refundListInfo.icon=jsonObject.optString("status_img");
            infosArr.add(refundListInfo);
        }
        return infosArr;
    }


}
