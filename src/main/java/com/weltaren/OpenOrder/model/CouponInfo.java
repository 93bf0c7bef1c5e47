/*
 * Builds coupon entries from a JSON array in which each element nests the coupon data under
 * "coupons_info" and its rule under "rule_info".
 */
package com.weltaren.OpenOrder.model;

import com.lhx.library.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponInfo {

    public String name;
    public String couponCode;
    public Boolean canUse;
    public String beginTime;
    public String endTime;
    public String desc;

    public static ArrayList<CouponInfo> parseCouponInfosArr(JSONArray array){
        ArrayList<CouponInfo> couponInfosArr = new ArrayList<CouponInfo>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            CouponInfo couponInfo = new CouponInfo();
            JSONObject coupon_info = object.optJSONObject("coupons_info");
            couponInfo.couponCode = object.optString("memc_code");
            couponInfo.name = coupon_info.optString("cpns_name");
            // Usable only when the status string is exactly "1".
            couponInfo.canUse = coupon_info.optString("cpns_status").equals("1");
            JSONObject rule_info = object.optJSONObject("rule_info");
            couponInfo.desc = rule_info.optString("description");
            // Both times are read with optLong, so a missing field is formatted from 0 and never
            // skipped.
            couponInfo.endTime =  DateUtil.formatTime(rule_info.optLong("to_time"),"yyyy-MM-dd");
            couponInfo.beginTime = DateUtil.formatTime(rule_info.optLong("from_time"),"yyyy-MM-dd");
            couponInfosArr.add(couponInfo);
        }
        return couponInfosArr;
    }
}
