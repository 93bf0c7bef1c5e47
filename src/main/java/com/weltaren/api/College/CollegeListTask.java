/*
 * Requests the articles for a given type and reports the parsed list together with the total count
 * taken from the pager object.
 */
package com.weltaren.api.College;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.College.model.CollegetListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CollegeListTask extends HttpTask {

	public int type;

	public CollegeListTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.cashier.college");
		// type is sent as an int value.
		params.put("type", type);
		return params;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject response) {
		if (response != null) {
			JSONArray dataArr = response.optJSONArray("articles");
			JSONObject page = response.optJSONObject("pager");
			ArrayList<CollegetListInfo> list = CollegetListInfo.parseInfosArrWithArr(dataArr, mContext);
			// A missing pager gives a total of 0, and optInt also gives 0 when dataCount is
			// absent; a pager of {"dataCount": 25} yields 25.
			int totalCount = page != null ? page.optInt("dataCount") : 0;
			getCollegListSuccess(list, totalCount);
		} else {
			// A null response is reported as an empty list with a total of 0.
			ArrayList<CollegetListInfo> list = new ArrayList<CollegetListInfo>();
			getCollegListSuccess(list, 0);
		}
	}

	public abstract void getCollegListSuccess(ArrayList<CollegetListInfo> list, int totalCount);
}
