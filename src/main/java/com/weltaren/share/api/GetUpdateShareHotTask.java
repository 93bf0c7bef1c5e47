/*
 * Posts goodID under share_num. No onSuccess is defined here, so any result handling comes from
 * HttpTask or a subclass.
 */
package com.weltaren.share.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class GetUpdateShareHotTask extends HttpTask {

	public String goodID;
	
	public GetUpdateShareHotTask(Context context)
    {
		super(context);
    }
	
	@Override
	public ContentValues getParams() {
		ContentValues httpValues = super.getParams();
		httpValues.put("method", "pos.finance.share_num");
		httpValues.put("goods_id",goodID);
		return httpValues;
	}

}
