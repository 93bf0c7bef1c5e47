/*
 * Builds the become-partner payment request; the caller fills money, partnerID, methodID and
 * phone, and getParams adds them to the base parameters with fixed flag values.
 */
package com.weltaren.api.Apply;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class CommitPayTask extends HttpTask {

	public String money;
	public String partnerID;
	public String methodID;
	public String phone;

	public CommitPayTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.cashier.become_partner");
		params.put("is_store", "true");
		params.put("new_retail", "true");
		params.put("payment[money]", money);
		// wx_pro_mid is always sent, as an empty string.
		params.put("wx_pro_mid", "");
		params.put("payment[partner_id]", partnerID);
		params.put("payment[pay_app_id]", methodID);
		params.put("phone", phone);
		params.put("is_app", "true");
		return params;
	}
}
