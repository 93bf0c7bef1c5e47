/*
 * Confirms the chosen delivery option for the member's cart through b2c.cart.delivery_confirm. It
 * then reports the payment value from the reply and the reply's currency field as strings.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetConfirmDeliveryTask extends HttpTask{
    /**
     * Sent unchanged as the shipping parameter.
     */
    public String jsonValue;

    public GetConfirmDeliveryTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "b2c.cart.delivery_confirm");
        ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
        hashMap.put("sess_id",userInfo.sessID);
        hashMap.put("wx_pro_mid",userInfo.memberID);
        hashMap.put("shipping",jsonValue);
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        // Both stay null when obj is null. When a reply has no payment object, cost is null while
        // currency is the current_currency string, or "" if that key is absent.
        String cost = null;
        String currency = null;
        if (obj != null) {
            JSONObject payObj = obj.optJSONObject("payment");
            cost = payObj != null ? payObj.optString("value") : null;
            currency = obj.optString("current_currency");
       }
        confirmDeliveryChangeResult(cost,currency);
    }

    public abstract void confirmDeliveryChangeResult(String cost,String currency);
}
