/*
 * Submits a new store account for review: the caller sets mobile and info before the task runs,
 * and getParams copies them onto the base parameters.
 */
package com.weltaren.api.Apply;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Apply.model.PartnerInputInfo;
import com.weltaren.api.HttpTask;

public abstract class CommitCreateAccountTask extends HttpTask {

	public String mobile;
	public PartnerInputInfo info;

	public CommitCreateAccountTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.store.audit_newly");
		// The same mobile value is sent twice, as the login name here and again as member_account
		// below.
		params.put("login_name", mobile);
		params.put("login_password", info.passWord);
		params.put("branch_id", info.branchID);
		params.put("staff_name", info.name);
		params.put("sinup_type" ,"store");
		params.put("idcard" ,info.idCard);
		params.put("recommend_account" ,info.recommend);
		params.put("member_account" ,mobile);
		return params;
	}
}
