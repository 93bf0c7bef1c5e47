/*
 * Queries enquiry history. The enquiry type and the logged-in user's branch are always sent.
 * Keyword, time range and status filters are added only when they are non-empty. The response's
 * "list" array is parsed into history records, and the pager's dataCount is passed along with them
 * to the subclass callback.
 */
package com.weltaren.Require.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Require.model.RequireHistoryInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetRequireHistoryTask extends HttpTask {
	public String startTime;
	public String endTime;
	/**
	 * Sent under the key "type". This is separate from the numeric type field, which goes out as
	 * "enquirytype".
	 */
	public String status;
	public String keyword;
	public int type;
	public GetRequireHistoryTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.cashier.enquiry_history");
	    params.put("enquirytype", type);
		UserInfo userInfo = UserInfo.getLoginUserInfo();
		String branchID = userInfo.branchID;
		params.put("branch_id", branchID);
		if(!TextUtils.isEmpty(keyword)){
			params.put("name",keyword);
		}
		// The range is sent only when both ends are set; a lone start or end time is dropped.
		if(!TextUtils.isEmpty(startTime)&&!TextUtils.isEmpty(endTime)){
			params.put("starttime", startTime);
			params.put("endtime", endTime);
		}
		if(!TextUtils.isEmpty(status)){
			params.put("type", status);
		}
		
		return params;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
		ArrayList<RequireHistoryInfo> infos = new ArrayList<RequireHistoryInfo>();
		// Stays 0 when the result is null or has no pager object.
		int pageCount = 0;
		if(result!=null){
			JSONArray jsonArr = result.optJSONArray("list");
			infos.addAll(RequireHistoryInfo.parseRequireHistoryInfosArrWithArr(jsonArr));
			JSONObject pageObject = result.optJSONObject("pager");
			// Example: a pager of {"dataCount":42} gives pageCount 42; a pager without that key
			// gives 0.
			pageCount = pageObject != null ? pageObject.optInt("dataCount") : 0;
		}
		// The callback runs on every success, even with a null result, and then gets an empty list
		// and 0.
		getHistoryInfosArrSuccess(infos, pageCount);
	}

	public abstract void getHistoryInfosArrSuccess(ArrayList<RequireHistoryInfo> infos,int pageCount);
}
