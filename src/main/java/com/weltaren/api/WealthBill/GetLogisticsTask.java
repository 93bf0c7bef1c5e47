/*
 * Fetches the delivery tracking for one order. getParams sends the order id, which must be set
 * before the task starts. onSuccess either reports failure as three nulls, or parses the "logi"
 * array into LogisticsListInfo entries and passes them on with the carrier name and tracking
 * number from "logi_name" and "logi_no".
 */
package com.weltaren.api.WealthBill;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.WealthBill.model.LogisticsListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetLogisticsTask extends HttpTask 
{

	public String orderID;
	
	public GetLogisticsTask(Context context)
	{
		super(context);
	}

	@Override
	public ContentValues getParams() 
	{
		ContentValues contentValues = super.getParams();
		// The method name chooses the order-delivery endpoint, which sits under a different prefix
		// from the other bill requests in this package.
		contentValues.put("method","b2c.order.get_delivery");
		contentValues.put("order_id", orderID);
		return contentValues;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject)
	{

		// A null body or any non-empty "logi_error" means all three callback arguments are null,
		// so implementations must handle a null list and null strings.
		if(jsonObject == null || !StringUtil.isEmpty(jsonObject.optString("logi_error"))){
			
			getLogisticsInfosArrSuccess(null,null,null);
			// The return stops parsing, so the callback runs only once per reply.
			return;
		}
		ArrayList<LogisticsListInfo> logisticsListInfoArrayList = LogisticsListInfo.parseLogisticsListInfosArr(jsonObject.optJSONArray("logi"));
		// optString gives "" when the name or the number is missing, so on this path the strings
		// are never null.
		String logiName = jsonObject.optString("logi_name");
		String logiNo = jsonObject.optString("logi_no");
		getLogisticsInfosArrSuccess(logisticsListInfoArrayList,logiName,logiNo);

	}

	public abstract void getLogisticsInfosArrSuccess(ArrayList<LogisticsListInfo> logisticsListInfoArrayList, String logiName,String logiNo);
}
