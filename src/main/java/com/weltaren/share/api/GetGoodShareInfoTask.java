/*
 * Fetches goods for sharing, either from a favorites list or from a goods type, and parses them
 * into GoodShareInfo objects with a total count and a logo URL. isFav picks both the method and
 * the key that typeID is sent under, so set it before getParams runs.
 */
package com.weltaren.share.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.weltaren.share.model.GoodShareInfo;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetGoodShareInfoTask extends HttpTask {

	public String keyWord;
	public String typeID;
	public Boolean isFav;
	
	public GetGoodShareInfoTask(Context context)
    {
		super(context);
    }
	
	@Override
	public ContentValues getParams() {
		ContentValues httpValues = super.getParams();
		String method;
		// isFav is a Boolean, so it is unboxed here and must not be null.
		if (isFav)
		{
			method = "pos.store.goodsList";
		}
		else
		{
			method = "pos.finance.share_goods_list";
		}
		httpValues.put("method", method);
		httpValues.put("keywords", TextUtils.isEmpty(keyWord) ? "" : keyWord);
		// The same typeID value goes out as fav_id in favorites mode and as type_id otherwise;
		// null or empty becomes an empty string.
		String key = isFav ? "fav_id" : "type_id";
		String value = TextUtils.isEmpty(typeID) ? "" : typeID;
		httpValues.put(key, value);
		httpValues.put("staff_id",UserInfo.getLoginUserInfo().staffID);
		return httpValues;
	}
	
	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
		ArrayList<GoodShareInfo> infos = new ArrayList<GoodShareInfo>();
		int totalCount = 0;
		if (object!=null)
		{
			JSONArray listArr = object.optJSONArray("list");
			infos.addAll(GoodShareInfo.parseGoodShareInfosArrWithJSONArr(listArr));
			JSONObject pagerDic = object.optJSONObject("pager");		
			// totalCount stays 0 when the pager object or its dataCount is absent.
			totalCount = pagerDic != null ? pagerDic.optInt("dataCount") : 0;
		}
		// A null response still triggers the callback, with an empty list, 0 and an empty logo.
		getShareGoodInfosArrSuccess(infos,totalCount,object != null ? object.optString("logo") : "");
	}
	
	public abstract void getShareGoodInfosArrSuccess(ArrayList<GoodShareInfo> infos,int totalCount,String logoUrl);

}
