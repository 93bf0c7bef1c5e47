/*
 * Sends a phone number for verification and reports the outcome through verifyPhoneResult.
 */
package com.weltaren.api.Apply;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class VerifyPhoneTask extends HttpTask {

	public String phone;

	public VerifyPhoneTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.store.verify_mobile");
		params.put("phone", phone);
		return params;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject response) {
		// The response body is ignored; reaching onSuccess counts as a pass, so this method only
		// ever reports true.
		verifyPhoneResult(true);
	}

	public abstract void verifyPhoneResult(Boolean success);
}
