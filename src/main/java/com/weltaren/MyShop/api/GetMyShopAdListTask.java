/*
 * Requests the ad list and passes the parsed models and the total count to the subclass's
 * getAdListInfosArrSuccess.
 */
package com.weltaren.MyShop.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.MyShop.model.MyShopAdModel;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetMyShopAdListTask extends HttpTask {

	public GetMyShopAdListTask(Context ctx) {
		super(ctx);
	}
	
	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.store.get_activity");
		params.put("type", "2");
		return params;
	}

	@Override 
	public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
		// A null response still triggers the callback, with an empty list and count 0; a missing
		// pager also gives count 0, while the list is parsed either way.
		if(jsonObject!=null){
			JSONArray adListInfos=jsonObject.optJSONArray("list");
			JSONObject pagerItem=jsonObject.optJSONObject("pager");
			getAdListInfosArrSuccess(MyShopAdModel.parseModelInfosArr(adListInfos),pagerItem != null ? pagerItem.optInt("dataCount") : 0);
		}else{
			getAdListInfosArrSuccess(new ArrayList<MyShopAdModel>(),0);
		}
	}

	/**
	 * Implemented by the caller to receive the ads and dataCount.
	 */
	public abstract void getAdListInfosArrSuccess(ArrayList<MyShopAdModel> mallInfos,int dataCount);
	
}
