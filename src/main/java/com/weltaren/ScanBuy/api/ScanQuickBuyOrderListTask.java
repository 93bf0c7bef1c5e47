/*
 * Requests the logged-in member's quick-buy orders and hands the parsed list and a count to
 * getScanQuickBuyOrderListInfoSuccess. The same member ID fills both member_id and wx_pro_mid.
 */
package com.weltaren.ScanBuy.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ScanBuy.model.ScanQuickBuyOrderListInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public  abstract class ScanQuickBuyOrderListTask extends HttpTask{
	
	public ScanQuickBuyOrderListTask(Context context) {
		super(context);
	}
	
	@Override
	public ContentValues getParams() {
		ContentValues values = super.getParams();
		values.put("method", "b2c.member.qrcodeorder");
		values.put("member_id", ShoppingUserInfo.getLoginUserInfo().memberID);
		values.put("is_wx_pro", "true");
		values.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
		values.put("is_pos", "true");
		
		return values;
	}
	@Override
	public void onSuccess(HttpJsonAsyncTask loader, JSONObject object) {
		
		// The callback runs even for a null response, and then receives an empty list and 0.
		ArrayList<ScanQuickBuyOrderListInfo> infosArr = new ArrayList<ScanQuickBuyOrderListInfo>();
		long totalPage = 0;
		if (object != null) {
			infosArr.addAll(ScanQuickBuyOrderListInfo.parseOrderListInfosArrWithJSONArrray(object.optJSONArray("list")));
			JSONObject obj = object.optJSONObject("pager");
			
			// The value passed on as totalPage is the pager's dataCount, read with optInt and
			// widened to long.
			totalPage = obj.optInt("dataCount");
		}
		
		getScanQuickBuyOrderListInfoSuccess(infosArr, totalPage);
	}
	
	public abstract void getScanQuickBuyOrderListInfoSuccess(ArrayList<ScanQuickBuyOrderListInfo> infosArr, long totalPage);

}
