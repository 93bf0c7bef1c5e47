/*
 * Fetches the current enquiry copy for the logged-in user's branch, using the same method name as
 * the commit-info task but without from_branch_id. The response's "goods" array is parsed into
 * good records, and its "copy_id" value is read. Both go to the subclass callback.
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

public abstract class GetRequireManagerGoodTask extends HttpTask {
	public GetRequireManagerGoodTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.cashier.getenquirycopy");
		
		UserInfo userInfo = UserInfo.getLoginUserInfo();
		String  branchID = userInfo.branchID;
		
		params.put("branch_id", branchID);
		return params;
	}
	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
		ArrayList<RequireGoodInfo> infosArr = new ArrayList<RequireGoodInfo>();
		// Defaults to an empty string, so the callback gets "" when the result is null.
		String copyID = "";
		if (result != null) {
			JSONArray goodsArr = result.optJSONArray("goods");
			// optString returns an empty string when "copy_id" is absent.
			copyID = result.optString("copy_id");
			infosArr.addAll(RequireGoodInfo.parseGoodInfosArrWithJSONArr(goodsArr));
		}
		getRequireGoodInfosSuccess(infosArr,copyID);
	}

	public abstract void getRequireGoodInfosSuccess(
			ArrayList<RequireGoodInfo> infos,String copyID);

}
