/*
 * Fetches the delivery options for area areaID on the member's cart through
 * b2c.cart.delivery_change and passes only the first option to the subclass.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetDeliveryChangeTask extends HttpTask{
    public String areaID;

    public GetDeliveryChangeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "b2c.cart.delivery_change");
        ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
        hashMap.put("sess_id", userInfo.sessID);
        hashMap.put("wx_pro_mid", userInfo.memberID);
        hashMap.put("area", areaID);
        // Both flags are sent as fixed strings, not taken from caller fields.
        hashMap.put("is_sotre_auto", "false");
        hashMap.put("isfastbuy", "true");
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        // Stays null when the reply is null, has no shippings array, or that array is empty.
        // optJSONObject(0) also yields null if the first entry is not an object, so the callback
        // has to handle null.
        JSONObject deliveryObj = null;
        if (obj != null) {
            JSONArray deliveryArr = obj.optJSONArray("shippings");
            if(deliveryArr != null && deliveryArr.length() > 0){
                deliveryObj = deliveryArr.optJSONObject(0);
            }
        }
        getFirstDeliveryObjectSuccess(deliveryObj);
    }

    public abstract void getFirstDeliveryObjectSuccess(JSONObject _firstDeliveryObject);
}
