/*
 * Sends a phone verification request and hands the caller the member group id from the reply.
 * getParams sends the password only when isOpenCard is false, and onSuccess reads
 * member_lv.member_group_id before calling commitPhoneVerifyResult.
 */
package com.weltaren.api.Apply;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class CommitPhoneVerifyTask extends HttpTask {

	public Boolean isOpenCard;
	public String phone;
	public String passWord;

	public CommitPhoneVerifyTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.store.verify_phone");
		params.put("phone", phone);
		// isOpenCard is unboxed here and on the type line, so it must be set before getParams
		// runs.
		if (!isOpenCard) {
			params.put("password", passWord);
		}
		params.put("type", isOpenCard ? "opencard" : "");
		return params;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject response) {
		// Stays null when the response or member_lv is missing; if member_lv lacks the key,
		// optString gives an empty string instead.
		String memberGroupID = null;
		if (null != response) {
			JSONObject object = response.optJSONObject("member_lv");
			if (null != object) {
				memberGroupID = object.optString("member_group_id");
			}
		}
		commitPhoneVerifyResult(memberGroupID);
	}

	public abstract void commitPhoneVerifyResult(String memberGroupID);
}
