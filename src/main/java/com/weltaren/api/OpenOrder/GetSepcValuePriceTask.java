/*
 * Fetches the price for the spec value chosen in selectInfo, for the logged-in shopping user, and
 * returns it as a string through getSpecValuePriceSuccess.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.OpenOrder.model.SpecValueInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetSepcValuePriceTask extends HttpTask {

    public SpecValueInfo selectInfo;

    public GetSepcValuePriceTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {

        ContentValues params = super.getParams();

        params.put("method", "pos.cartweb.get_goods_info");
        // selectInfo must be set before getParams runs. Its value is sent as color and its goodID
        // as goods_id.
        params.put("color", selectInfo.value);
        params.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
        params.put("goods_id", selectInfo.goodID);

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {

        // price stays null only when result is null. Otherwise, a missing "data" key yields an
        // empty string.
        String price = null;
        if (result != null) {

            price = result.optString("data");
        }

        getSpecValuePriceSuccess(price);
    }

    public abstract void getSpecValuePriceSuccess(String price);
}
