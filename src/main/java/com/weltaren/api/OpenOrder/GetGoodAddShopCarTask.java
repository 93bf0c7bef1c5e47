/*
 * Adds a goods item to the member's cart through pos.cartweb.cart_add and reports true on success.
 * It uses one of two parameter shapes, depending on whether a product ID is known.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetGoodAddShopCarTask extends HttpTask{
    public String goodID;
    public String value;
    public String productID;
    public String store;

    public GetGoodAddShopCarTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "pos.cartweb.cart_add");

        String memId = ShoppingUserInfo.getLoginUserInfo().memberID;
        String session = ShoppingUserInfo.getLoginUserInfo().sessID;
        hashMap.put("member_id", memId);
        hashMap.put("wx_pro_mid", memId);
        hashMap.put("sess_id", session);
        hashMap.put("type", "goods");
        hashMap.put("goods_id", goodID);
        // With no product ID, only color is sent next to goods_id; with one, mini_cart and num are
        // fixed at "1" and store and product_id are added. So productID "" sends color=value,
        // while productID "25" sends product_id=25 and num=1 and no color.
        if(TextUtils.isEmpty(productID)){
            hashMap.put("color", value);
        }else{
            hashMap.put("mini_cart", "1");
            hashMap.put("num", "1");
            hashMap.put("store", store);
            hashMap.put("product_id", productID);
        }
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        // Reports true without reading the reply body.
        goodAddShopCartResult(true);
    }

    public abstract void goodAddShopCartResult(Boolean isFinish);
}
