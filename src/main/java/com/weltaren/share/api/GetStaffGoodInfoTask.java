/*
 * Loads the goods assigned to the logged-in staff member, optionally filtered by name. It returns
 * them parsed as SelectGoodInfo objects, together with the total count from the pager.
 */
package com.weltaren.share.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetStaffGoodInfoTask extends HttpTask {

	public String keyWord;
	
	public GetStaffGoodInfoTask(Context context)
    {
		super(context);
    }
	
	@Override
	public ContentValues getParams() {
		ContentValues httpValues = super.getParams();
		httpValues.put("method", "pos.store.staffgoods");
		httpValues.put("staff_id",UserInfo.getLoginUserInfo().staffID);
		// The name filter is sent only when keyWord is non-empty; otherwise the parameter is left
		// out rather than sent blank.
		if (!TextUtils.isEmpty(keyWord))
		{
			httpValues.put("name", keyWord);
		}
		return httpValues;
	}
	
	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
		ArrayList<SelectGoodInfo> infos = new ArrayList<SelectGoodInfo>();
		int totalCount = 0;
		if (object!=null)
		{
			JSONArray listArr = object.optJSONArray("list");
			infos.addAll(SelectGoodInfo.parseSelectGoodInfosArr(listArr));
			JSONObject pagerDic = object.optJSONObject("pager");		
			// totalCount is the pager's dataCount, or 0 when the pager or its dataCount is absent.
			totalCount = pagerDic != null ? pagerDic.optInt("dataCount") : 0;
		}
		// A null response still calls back, with an empty list and 0.
		getSelectGoodInfosArrSuccess(infos,totalCount);
	}
	
	public abstract void getSelectGoodInfosArrSuccess(ArrayList<SelectGoodInfo> infos,int totalCount);

}
