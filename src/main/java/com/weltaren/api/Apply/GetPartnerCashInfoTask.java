/*
 * Fetches the price list for one member level. memberLevelID goes out as member_lv_id, and
 * onSuccess parses the data array into PartnerCashInfo items for getPartnerCashInfosArr.
 */
package com.weltaren.api.Apply;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Apply.model.PartnerCashInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetPartnerCashInfoTask extends HttpTask{

	public String memberLevelID;

	public GetPartnerCashInfoTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.cashier.get_cash");
		params.put("member_lv_id", memberLevelID);
		return params;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject response) {
		// The list is created first, so the callback always gets a list object, which is empty
		// when the response is null.
		ArrayList<PartnerCashInfo> priceList = new ArrayList<PartnerCashInfo>();
		if (response != null) {
			// The items parsed from the data array are appended to the list.
			priceList.addAll(PartnerCashInfo.parseInfosArrWithJSONArr(response.optJSONArray("data")));
		}
		getPartnerCashInfosArr(priceList);
	}

	public abstract void getPartnerCashInfosArr(ArrayList<PartnerCashInfo> priceList);
}
