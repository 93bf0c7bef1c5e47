/*
 * Loads one article by collegeID and turns the response into a CollegetListInfo, parsed with the
 * task's context.
 */
package com.weltaren.api.College;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.College.model.CollegetListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class CollegeDetailTask extends HttpTask {

	public String collegeID;

	public CollegeDetailTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues values = super.getParams();
		values.put("method", "content.article.index");
		values.put("article_id", collegeID);
		return values;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject response) {
		// A null response still triggers the callback, with null, so the receiver must handle a
		// missing detail.
		if (response != null) {
			CollegetListInfo info = CollegetListInfo.parseDetailInfoWithJSONObject(response, mContext);
			getCollegeDetailSuccess(info);
		} else {
			getCollegeDetailSuccess(null);
		}
	}

	public abstract void getCollegeDetailSuccess(CollegetListInfo info);
}
