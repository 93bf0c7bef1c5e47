/*
 * Deletes favorites entries by sending their IDs as one comma-separated fav_id value, then reports
 * the result to the subclass.
 */
package com.weltaren.share.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GoodShareDeleteMyFavTask extends HttpTask {

	public ArrayList<String> cateIDArr;
	
	public GoodShareDeleteMyFavTask(Context context)
    {
		super(context);
    }
	
	@Override
	public ContentValues getParams() {
		ContentValues httpValues = super.getParams();
		httpValues.put("method", "pos.store.delGoodsFavorite");
		String cateIDs = new String();
		// cateIDArr must be set before getParams runs. IDs a and b become "a,b", and an empty list
		// sends an empty string.
		for (int i=0;i<cateIDArr.size();i++)
		{
			String cate = cateIDArr.get(i);
			if (i == cateIDArr.size() - 1)
			{
				cateIDs +=cate;
			}
			else
			{
				cateIDs +=cate+",";
			}
		}
		httpValues.put("fav_id",cateIDs);
		httpValues.put("staff_id",UserInfo.getLoginUserInfo().staffID);
		return httpValues;
	}
	
	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
		// This method always reports true; false is passed nowhere in this class, so failures are
		// not reported through this method.
		deleteCategoryResult(true);
	}
	
	public abstract void deleteCategoryResult(Boolean isSuc);

}
