/*
 * Looks up a single product by its bn code within the logged-in user's branch. The whole response
 * object is parsed as one good and passed to the subclass callback.
 */
package com.weltaren.Require.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetSearchRequireGoodTask  extends HttpTask{
	public String bnCode;
	public GetSearchRequireGoodTask(Context context) {
		super(context);
	}
	
	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.cashier.get_products");
		// A null or empty code is sent as an empty string.
		params.put("bn", TextUtils.isEmpty(bnCode)?"":bnCode);
		UserInfo userInfo = UserInfo.getLoginUserInfo();
		String  branchID = userInfo.branchID;
		params.put("branch_id", branchID);
		return params;
		
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
		// With a null result the callback is never called, so callers get no notice from this
		// method.
		if(result!=null){
			// The whole result is parsed as a single good, not as a list.
			RequireGoodInfo info = RequireGoodInfo.parseRequireGoodInfoWithJSON(result);
			getSearchRequireGoodSuccess(info);
		}
	}

	public abstract void getSearchRequireGoodSuccess(RequireGoodInfo info);
}
