/*
 * Fetches the logged-in cashier's income total and passes the "total" string to
 * getMyIncomeSuccess. The staff id is read from the logged-in user, so a login must exist before
 * the task builds its parameters.
 */
package com.weltaren.api.WealthBill;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetMyIncomeTask extends HttpTask {
	
	public GetMyIncomeTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues contentValues = super.getParams();
		contentValues.put("method", "pos.cashier.income");
		contentValues.put("staff_id", UserInfo.getLoginUserInfo().staffID);
		return contentValues;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
		// With a null body the callback is never called, so callers should not wait on it to clear
		// a loading state. A missing "total" arrives as "".
		if (jsonObject != null) {
			String str = jsonObject.optString("total");
			getMyIncomeSuccess(str);
		}
	}

	public abstract void getMyIncomeSuccess(String str);

}
