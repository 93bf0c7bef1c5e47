/*
 * Parses one withdrawal record from JSON into its price, date, remark, id and cash type.
 */
package com.weltaren.Me.model;

import com.lhx.library.util.DateUtil;

import org.json.JSONObject;

public class PartnerRefundInfo {
    public static final int refund_type_normal = 0;
    public static final int refund_type_checking = 1;
    public static final int refund_type_success = 2;
    public static final int refund_type_fail = 3;

    public String price;
    public String recashTime;//提现时间
    public String reason;
    public String pID;
    public int type;


    public static PartnerRefundInfo parsePartnerRefundInfo(JSONObject jsonObject){
        PartnerRefundInfo refundInfo = new PartnerRefundInfo();
        refundInfo.price = jsonObject.optString("price");
        // optLong gives 0 when recash_time is missing; the value is formatted as a date only, with
        // no time part.
        refundInfo.recashTime = DateUtil.formatTime(jsonObject.optLong("recash_time"),"yyyy-MM-dd");
        refundInfo.reason = jsonObject.optString("remark");
        refundInfo.pID = jsonObject.optString("id");
        // optInt yields 0 when cash_type is absent, which is the same value as refund_type_normal.
        refundInfo.type = jsonObject.optInt("cash_type");
        return refundInfo;
    }
}
