/*
 * Sends new delivery details for one order: the carrier name, the carrier id and the tracking
 * number. The task has no onSuccess override, so success handling is whatever HttpTask or a
 * subclass gives.
 */
package com.weltaren.api.WealthBill;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class ModifyDeliveryTask extends HttpTask {

	public String orderID;
	public String name;
	public String cropID;
	public String deliveryID;
	
	public ModifyDeliveryTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues mContentValues = super.getParams();
		mContentValues.put("method","pos.store.update_logino");
		mContentValues.put("order_id", orderID);
		mContentValues.put("name", name);
		// The field names differ from the keys: cropID is sent as "corp_id" and deliveryID as
		// "logi_no". All four values are sent even when null.
		mContentValues.put("corp_id", cropID);
		mContentValues.put("logi_no", deliveryID);
		return mContentValues;
	}
}
