/*
 * Looks up a goods row by goodID through pos.cartweb.goods_row for the shopping member and reports
 * its product_id to the subclass.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetGoodIDTask extends HttpTask{
    public String goodID;

    public GetGoodIDTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "pos.cartweb.goods_row");
        ShoppingUserInfo loginUserInfo = ShoppingUserInfo.getLoginUserInfo();
        hashMap.put("wx_pro_mid", loginUserInfo.memberID);
        hashMap.put("goods_id", goodID);
        hashMap.put("is_wx_pro", "true");
        return hashMap;
    }
//未处理错误信息 null

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        // If the reply lacks product_id, optString gives "", and that empty string is passed to
        // the callback.
        if(obj != null){
            String productID = obj.optString("product_id");
            getProductIDSuccess(productID);
        }
    }

    public abstract void getProductIDSuccess(String _productID);
}
