/*
 * Builds the renewal payment request from money, methodID and listID, and takes the member id from
 * the logged-in user when getParams runs.
 */
package com.weltaren.api.Apply;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;

public abstract class CommitRenewPayTask extends HttpTask {

	public String money;
	public String methodID;
	public String listID;

	public CommitRenewPayTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.store.renew");
		params.put("is_store", "true");
		params.put("new_retail", "true");
		params.put("payment[money]", money);
		params.put("wx_pro_mid", "");
		params.put("payment[pay_app_id]", methodID);
		params.put("is_app", "true");
		params.put("payment[id]", listID);
		// getParams must run while a user is logged in, because the member id is read from the
		// current login info.
		params.put("member_id", UserInfo.getLoginUserInfo().memberID);
		return params;
	}
}
