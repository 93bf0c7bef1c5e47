/*
 * Parses an order-list JSON array into summary rows, one per element and in array order. Each row
 * holds the id, amount, formatted create time, branch name, item count, a prebuilt count label and
 * the checked flag.
 */
package com.weltaren.ScanBuy.model;

import com.lhx.library.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanQuickBuyOrderListInfo {

	public String orderID;
	public String totalAmount;
	public String time;
	public String name;
	public String quantity;
	public String infoString;
	public Boolean isCheck;
	
	public static ArrayList<ScanQuickBuyOrderListInfo> parseOrderListInfosArrWithJSONArrray(JSONArray jsonArray){
		ArrayList<ScanQuickBuyOrderListInfo> infos = new ArrayList<ScanQuickBuyOrderListInfo>();
		// A null or empty array returns a new empty list, so callers never get null.
		if (jsonArray == null || jsonArray.length() == 0) {
			return infos;
		}
		
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject tempObject = jsonArray.optJSONObject(i);
			ScanQuickBuyOrderListInfo orderListInfo = new ScanQuickBuyOrderListInfo();
			orderListInfo.orderID = tempObject.optString("order_id");
			orderListInfo.totalAmount = tempObject.optString("final_amount");
			orderListInfo.time = DateUtil.formatTime(tempObject.optLong("createtime"), "yyyy-MM-dd HH:mm:ss");
			orderListInfo.name = tempObject.optString("branch_name_user");
			orderListInfo.quantity = tempObject.optString("itemnum");
			// The label is built from the raw itemnum string, so an absent count leaves an empty
			// number inside the label text.
			orderListInfo.infoString = "共"+ orderListInfo.quantity + "件商品";
			// As in the detail parser, only "already" gives true.
			orderListInfo.isCheck = tempObject.optString("selfmention_status").equals("already")? true : false;
			infos.add(orderListInfo);
		}
		return infos;
	}
}
