/*
 * Lists store branches. It can filter by name, and it can limit the list to the user's own branch.
 * Each element of the response's "data" array becomes one StoreBranchItemInfo, in order. The
 * pager's dataCount is passed with the list to the subclass callback.
 */
package com.weltaren.Require.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Require.model.StoreBranchItemInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetRequireStoreBranchTask extends HttpTask{

	public String keyWord;
	/**
	 * Must be non-null whenever the login branch ID is non-empty, because it is unboxed in that
	 * check.
	 */
	public Boolean isGetSelf;
	public GetRequireStoreBranchTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.store.store_list");
		if(!TextUtils.isEmpty(keyWord)){
			params.put("name", keyWord);
		}
		// The branch filter is added only when the login branch is non-empty and isGetSelf is
		// true. The emptiness test runs first, so isGetSelf is not read when the branch is empty.
		if(!TextUtils.isEmpty(UserInfo.getLoginUserInfo().branchID)&&isGetSelf){
			params.put("branch_id", UserInfo.getLoginUserInfo().branchID);
		}
		return params;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
		ArrayList<StoreBranchItemInfo> infosArr = new ArrayList<StoreBranchItemInfo>();
		int pageCount = 0;
		if(result!=null){
			JSONArray jsonArr = result.optJSONArray("data");
			// A missing "data" array leaves the list empty. The pager is still read.
			if(jsonArr!=null){
				for(int i=0;i<jsonArr.length();i++){
					// optJSONObject gives null for an element that is not an object, and that null
					// goes straight to the constructor.
					JSONObject json = jsonArr.optJSONObject(i);
					StoreBranchItemInfo info = new StoreBranchItemInfo(json);
					infosArr.add(info);
				}
			}
			JSONObject pageObject = result.optJSONObject("pager");
			// pageCount is 0 when there is no pager object, or when the pager has no dataCount.
			pageCount = pageObject != null ? pageObject.optInt("dataCount") : 0;
		}
		getStoreListInfosArrSuccess(infosArr, pageCount);
	}

	public abstract void getStoreListInfosArrSuccess(ArrayList<StoreBranchItemInfo> infosArr,int pageCount);
}
