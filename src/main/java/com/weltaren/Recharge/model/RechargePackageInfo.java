/*
 * Turns a JSON array of recharge packages into RechargePackageInfo objects, copying six string
 * fields per element; isSelect is left unset.
 */
package com.weltaren.Recharge.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargePackageInfo {
	public String name;
	public String limitTime;
	public String limitMoney;
	public String limitGood;
	public String listID;
	public String money;
	public Boolean isSelect;
	
	public static ArrayList<RechargePackageInfo> parsePackageInfosArrWithJSONArr(JSONArray packageJsonArr){
		ArrayList<RechargePackageInfo> infos = new ArrayList<RechargePackageInfo>();
		
		// A null or empty array gives an empty list rather than null.
		if (packageJsonArr == null || packageJsonArr.length() == 0) {
			return infos;
		}
		
		for (int i = 0; i < packageJsonArr.length(); i++) {
			JSONObject jsonObject = packageJsonArr.optJSONObject(i);
			RechargePackageInfo packageInfo = new RechargePackageInfo();
			// optString returns an empty string for a missing key, so absent fields become ""
			// instead of null.
			packageInfo.name = jsonObject.optString("name");
			packageInfo.listID = jsonObject.optString("comboid");
			packageInfo.limitGood = jsonObject.optString("limit_goods");
			packageInfo.limitMoney = jsonObject.optString("limit_money");
			packageInfo.limitTime = jsonObject.optString("limit_time");
			packageInfo.money = jsonObject.optString("money");
			infos.add(packageInfo);
		}
		
		return infos;
	}
}
