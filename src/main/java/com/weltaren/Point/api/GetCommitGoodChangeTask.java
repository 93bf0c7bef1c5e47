/*
 * Builds the request that adds one gift item to a fast-buy cart for the logged-in shopping member,
 * checked by the member's password. Callers set goodID, productID and passWord before starting.
 * PointExchangeFragment follows a success with GetGoodChangeBuyTask to pay.
 */
package com.weltaren.Point.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract class GetCommitGoodChangeTask extends HttpTask {
    public GetCommitGoodChangeTask(Context act){
        super(act);
    }

    public String goodID;
    public String productID;
    public String passWord;

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", "b2c.cart.add");
        values.put("is_pos", true);
        values.put("password", passWord);
        // Stock and quantity are both fixed at 1, so each call redeems a single unit.
        values.put("stock", 1);
        values.put("btype", "is_fastbuy");
        values.put("goods[goods_id]", goodID);
        values.put("goods[product_id]", productID);
        values.put("goods[num]", 1);
        values.put("obj_type", "gift");
        values.put("response_json", true);
        values.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);

        return values;
    }
}
