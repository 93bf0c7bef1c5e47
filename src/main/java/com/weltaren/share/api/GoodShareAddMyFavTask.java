/*
 * Sends a favorites entry, with its name and the logged-in staff ID, under addGoodsFavorite.
 */
package com.weltaren.share.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;

public abstract class GoodShareAddMyFavTask extends HttpTask {

	public String name;
	public String listID;
	
	public GoodShareAddMyFavTask(Context context)
    {
		super(context);
    }
	
	@Override
	public ContentValues getParams() {
		ContentValues httpValues = super.getParams();
		httpValues.put("method", "pos.store.addGoodsFavorite");
		// fav_id is included only when listID is non-empty; without it the request carries just
		// the name.
		if (!TextUtils.isEmpty(listID))
		{
			httpValues.put("fav_id", listID);
		}
		httpValues.put("name", name);
		httpValues.put("staff_id",UserInfo.getLoginUserInfo().staffID);
		return httpValues;
	}

}
