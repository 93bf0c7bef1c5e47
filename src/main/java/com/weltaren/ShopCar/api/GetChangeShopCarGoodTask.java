/*
 * Builds the parameters for one cart-change request: a quantity increase, a decrease or direct
 * edit, or a removal, all sent as method pos.cartweb.cart_add. The caller sets the public fields
 * before the request starts, and subclasses supply the response handling. A non-empty objIdent
 * selects removal; otherwise isAdd and isEdit choose the change.
 */
package com.weltaren.ShopCar.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract class GetChangeShopCarGoodTask extends HttpTask {
	public String objIdent;
	public String bn;
	public String quantity;
	public Boolean isAdd; // 是否添加数量
	public Boolean isEdit; // 是否直接编辑数量

    public GetChangeShopCarGoodTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues dataMap = super.getParams();
        dataMap.put("method", "pos.cartweb.cart_add");
        dataMap.put("bn", bn);
        String userId = ShoppingUserInfo.getLoginUserInfo().memberID;
        String sid = ShoppingUserInfo.getLoginUserInfo().sessID;
        dataMap.put("member_id", userId);
        dataMap.put("wx_pro_mid", userId);
        dataMap.put("sess_id", sid);
        // 为空代表是商品添加相关
		if (TextUtils.isEmpty(objIdent)) {
			// 商品添加
			if (isAdd) {
				dataMap.put("type", "goods");
			} else {
			// 商品减少数量或直接编辑数量
				dataMap.put("type", "unadd");
				// quantity must be a decimal integer string or this throws NumberFormatException;
				// with isEdit false it is the current count, so "3" sends lnumber 2.
				int quant = Integer.valueOf(quantity);
				if (isEdit) {
					dataMap.put("lnumber", quant);
				} else {
					dataMap.put("lnumber", --quant);
				}
			}
		} else {
		// 否则是商品删除相关
			dataMap.put("type", "del");
			dataMap.put("obj_ident", objIdent);
		}
        return dataMap;

    }

}
