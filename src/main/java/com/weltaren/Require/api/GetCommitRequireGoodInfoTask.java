/*
 * Requests the enquiry copy for a source branch. The branch is the public branchID, sent as
 * from_branch_id, and the logged-in user's branch is sent as branch_id. The response holds two
 * arrays, which are parsed into two lists and handed to the subclass callback.
 */
package com.weltaren.Require.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetCommitRequireGoodInfoTask extends HttpTask {

	/**
	 * Source branch ID. Set it before the request is built, because getParams reads it at that
	 * point.
	 */
	public String branchID;
	public GetCommitRequireGoodInfoTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.cashier.getenquirycopy");
		params.put("from_branch_id", branchID);
		UserInfo userInfo = UserInfo.getLoginUserInfo();
		params.put("branch_id", userInfo.branchID);
		return params;
	}
	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
		ArrayList<RequireGoodInfo> bottomInfosArr = new ArrayList<RequireGoodInfo>();
		ArrayList<RequireGoodInfo> childInfosArr = new ArrayList<RequireGoodInfo>();
		// With a null result both lists stay empty, and the callback still runs with two non-null
		// empty lists.
		if (null != result) {
			// The "enquirylist" array becomes the first (bottom) list and "becomeenquiry" becomes
			// the second (child) list. The order matches the callback's parameters.
			JSONArray bottomListArr = result.optJSONArray("enquirylist");
			JSONArray childListArr = result.optJSONArray("becomeenquiry");
			bottomInfosArr.addAll(RequireGoodInfo.parseGoodInfosArrWithJSONArr(bottomListArr));
			childInfosArr.addAll(RequireGoodInfo.parseGoodInfosArrWithJSONArr(childListArr));
		}
		getCommitRequireGoodInfoSuccess(bottomInfosArr,childInfosArr);
	}

	public abstract void getCommitRequireGoodInfoSuccess(
			ArrayList<RequireGoodInfo> bottomInfos,
			ArrayList<RequireGoodInfo> childInfos);
}
