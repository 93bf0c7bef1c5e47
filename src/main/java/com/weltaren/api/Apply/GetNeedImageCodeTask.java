/*
 * Asks the server whether an image code is needed, then passes that flag and the code image URL to
 * getNeedImageCodeSuccess.
 */
package com.weltaren.api.Apply;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetNeedImageCodeTask extends HttpTask {

	public GetNeedImageCodeTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "b2c.passport.sendPSW");
		return params;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject response) {

		String imageUrl = null;
		// These defaults, false and a null URL, reach the callback when the response is null.
		Boolean needImageCode = false;

		if (response != null) {
			// optString returns an empty string for a missing key, so only the exact text "true"
			// sets the flag; "TRUE" or an absent key gives false.
			String string = response.optString("site_sms_valide");
			needImageCode = string.equals("true") ? true : false;
			// A missing code_url becomes an empty string here, not null.
			imageUrl = response.optString("code_url");
		}
		getNeedImageCodeSuccess(needImageCode, imageUrl);
	}

	public abstract void getNeedImageCodeSuccess(Boolean needImageCode, String imageUrl);
}
