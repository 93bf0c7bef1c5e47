/*
 * Holds one coupon that can be exchanged for points and builds a list of them from a JSON array.
 * The static parser walks the array in order, copies five string fields from each element into a
 * new instance, and returns the list.
 */
package com.weltaren.Point.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Des :积分兑换优惠券实体类
 */
public class PointExchangeCouponInfo
{
	public String name;
	public String beginTime;
	public String point;
	public String endTime;
	public String couponID;

	/**
	 * 根据json数组获得实体数组
	 *
	 * @param jsonArr
	 * @return
	 */
	public static ArrayList<PointExchangeCouponInfo> parsePointExchangeCouponInfosArr(JSONArray jsonArr){
		ArrayList<PointExchangeCouponInfo> infosArr = new ArrayList<>();
		// A null or empty array skips the loop, so the caller gets an empty list rather than null.
		if(jsonArr!=null && jsonArr.length()!=0){
			for(int i=0; i<jsonArr.length(); i++){
				JSONObject object = jsonArr.optJSONObject(i);
				PointExchangeCouponInfo info = new PointExchangeCouponInfo();
				// optString returns an empty string for a missing key, so absent fields end up as
				// empty strings, not null.
				info.name = object.optString("cpns_name");
				info.beginTime = object.optString("from_time");
				info.point = object.optString("cpns_point");
				info.endTime = object.optString("to_time");
				info.couponID = object.optString("cpns_id");
				infosArr.add(info);
			}

		}
		return infosArr;
	}

}
