/*
 * Builds the request that adds a good to the logged-in member's cart by its bn code, which is read
 * from bnCode when the parameters are built.
 */
package com.weltaren.ScanBuy.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public  abstract class ScanQuickAddGoodCarTask extends HttpTask{
	
	public String bnCode;
	
	public ScanQuickAddGoodCarTask(Context context) {
		super(context);
	}
	@Override
	public ContentValues getParams() {
		ContentValues values = super.getParams();
		
		values.put("method", "pos.cartweb.good_bn");
		values.put("bn", bnCode);
		values.put("member_id",ShoppingUserInfo.getLoginUserInfo().memberID);
		
		return values;
	}
}
