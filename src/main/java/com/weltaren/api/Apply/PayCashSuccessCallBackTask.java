/*
 * Sends partnerID under the pos.store.partner_detail method; it does not override onSuccess, so
 * replies are handled as HttpTask does it.
 */
package com.weltaren.api.Apply;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class PayCashSuccessCallBackTask extends HttpTask {

	public String partnerID;

	public PayCashSuccessCallBackTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.store.partner_detail");
		params.put("partner_id", partnerID);
		return params;
	}
}
