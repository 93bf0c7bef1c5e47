/*
 * Asks the server for one bill's details and turns the reply into model lists for an abstract
 * callback. getParams sends the bill_detail method with the current orderID and memberID, so both
 * fields must be set before the task starts. onSuccess reads the "order" object and passes five
 * values to getBillDetailInfoSucess: the bill rows, the goods items, the item count, the formatted
 * total and the raw order object, which gives callers access to fields not parsed here.
 */
package com.weltaren.api.WealthBill;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.WealthBill.model.BillDetailItemInfo;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetBillDetailTask extends HttpTask{

	public String memberID;
	public String orderID;
	
	public GetBillDetailTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues contentValues = super.getParams();
		// The base parameters from HttpTask are kept, and the method name picks the bill-detail
		// endpoint. The two ids are sent as they stand, even when null.
		contentValues.put("method","pos.cartweb.bill_detail");
		contentValues.put("order_id", orderID);
		contentValues.put("member_id", memberID);
		return contentValues;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
		// Defaults for a null body: empty lists, empty strings and a null order object, so the
		// callback still runs once with values it can iterate.
		ArrayList<BillDetailItemInfo> billDetailItemInfoArrayList = new ArrayList<BillDetailItemInfo>();
		ArrayList<GoodItemInfo> goodItemInfoArrayList = new ArrayList<GoodItemInfo>();
 		String itemNum = new String();
 		String totalAmount = new String();
 		JSONObject orderJsonObject = null;
		if (jsonObject != null) {
			// The bill rows are parsed from the whole order object, while the goods come only from
			// its "goods_items" array. optString gives "" for a missing count or total.
			orderJsonObject = jsonObject.optJSONObject("order");
			billDetailItemInfoArrayList.addAll(BillDetailItemInfo.parseBillDetailItemInfosArrBy(orderJsonObject));
			goodItemInfoArrayList.addAll(GoodItemInfo.parseGoodItemInfosArrBy(orderJsonObject.optJSONArray("goods_items")));
			itemNum = orderJsonObject.optString("itemnum");
			totalAmount = orderJsonObject.optString("total_amount_format");
 		}
		getBillDetailInfoSucess(billDetailItemInfoArrayList, itemNum, goodItemInfoArrayList, totalAmount ,orderJsonObject);
	}
	
	public abstract void getBillDetailInfoSucess(ArrayList<BillDetailItemInfo> billDetailItemInfoArrayList,String itemNum,ArrayList<GoodItemInfo> goodItemInfoArrayList,String totalAmount,JSONObject orderJsonObject);

}
