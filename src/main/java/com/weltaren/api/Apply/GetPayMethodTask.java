/*
 * Loads the available payment methods and passes them, parsed from the payments array, to
 * getPayMethodSuccess.
 */
package com.weltaren.api.Apply;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Apply.model.PayMethodInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetPayMethodTask extends HttpTask {

	public GetPayMethodTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "b2c.cart.payment_change");
		params.put("is_store", "true");
		return params;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject response) {
		// The callback never gets null: the list stays empty when the response is null, and
		// otherwise holds the entries parsed from payments.
		ArrayList<PayMethodInfo> methodList = new ArrayList<PayMethodInfo>();
		if (response != null) {
			methodList.addAll(PayMethodInfo.parseInfosArrWithJSONArray(response.optJSONArray("payments")));
		}
		getPayMethodSuccess(methodList);
	}

	public abstract void getPayMethodSuccess(ArrayList<PayMethodInfo> methodList);
}
