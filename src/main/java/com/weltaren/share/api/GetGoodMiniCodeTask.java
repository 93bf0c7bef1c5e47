/*
 * Requests a share code for one product under the logged-in staff member and passes the response's
 * data string to the subclass. Set productID before the request builds its parameters.
 */
package com.weltaren.share.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetGoodMiniCodeTask extends HttpTask {

	public String productID;
	
	public GetGoodMiniCodeTask(Context context)
    {
		super(context);
    }
	
	@Override
	public ContentValues getParams() {
		ContentValues httpValues = super.getParams();
		httpValues.put("product_id", productID);
		// getLoginUserInfo() must return a user here, since staffID is read from it directly.
		httpValues.put("staff_id",UserInfo.getLoginUserInfo().staffID);
		httpValues.put("method", "pos.finance.share_code");
		return httpValues;
	}
	
	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
		// imgStr stays empty when the response is null, and optString gives an empty string when
		// data is missing, so getMiniCodeSuccess never receives null.
		String imgStr = new String();
		if (object!=null)
		{
			imgStr = object.optString("data");
		}
		getMiniCodeSuccess(imgStr);
	}
	
	public abstract void getMiniCodeSuccess(String imgStr);

}
