/*
 * Fetches the list of logistics companies and passes each entry of the reply's "data" array to
 * getDeliveryCompanySuccess as a raw JSONObject. The request carries only the base parameters plus
 * the method name. A null body or a missing array yields an empty list, and the callback runs in
 * every case.
 */
package com.weltaren.api.WealthBill;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetDeliveryCompanTask extends HttpTask {

	public GetDeliveryCompanTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues mContentValues = super.getParams();
		mContentValues.put("method", "pos.store.logistics_company");
		return mContentValues;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
		JSONArray mJsonArray = jsonObject != null ? jsonObject.optJSONArray("data") : null; 
		ArrayList<JSONObject>  mArrayList =  new ArrayList<JSONObject>();
		if (mJsonArray != null) {
			for (int i =0; i<mJsonArray.length(); i++) {
				// optJSONObject returns null for an element that is not an object, so the list can
				// hold null entries. Its size always equals the array length.
				mArrayList.add(mJsonArray.optJSONObject(i));
			}
		}
		getDeliveryCompanySuccess(mArrayList);
	}

	public abstract void getDeliveryCompanySuccess(ArrayList<JSONObject> mArrayList);

}
