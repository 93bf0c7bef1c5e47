/*
 * Requests one order's detail and hands the parsed result to subclasses through
 * getOrderDetailSuccess. Callers set orderID, and optionally memberID, before the task runs, since
 * getParams reads them.
 */
package com.weltaren.ScanBuy.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.ScanBuy.model.ScanQuickBuyOrderDetailInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public  abstract class ScanOrderDetailTask extends HttpTask{

	public String orderID;
	
	public String memberID;
	
	public ScanOrderDetailTask(Context context) {
		super(context);
	}
	
	@Override
	public ContentValues getParams() {
		ContentValues values = super.getParams();
		
		values.put("method", "b2c.member.orderdetail");
		values.put("order_id", orderID);
		values.put("is_wx_pro", "true");
		
		// An empty or null memberID falls back to the logged-in user's member ID.
		values.put("wx_pro_mid", TextUtils.isEmpty(memberID)?ShoppingUserInfo.getLoginUserInfo().memberID:memberID);
		
		return values;
	}
	
	@Override
	public void onSuccess(HttpJsonAsyncTask loader, JSONObject object) {
		
		// With a null response the subclass callback is never called.
		if (object != null) {
			// Only the "order" object of the response is parsed.
			ScanQuickBuyOrderDetailInfo info = ScanQuickBuyOrderDetailInfo.parseScanOrderDetailInfoWithJSONObject(object.optJSONObject("order"));
			getOrderDetailSuccess(info);
		}
	}
	
	public abstract void getOrderDetailSuccess(ScanQuickBuyOrderDetailInfo info);
}
