/*
 * Loads the cart of the logged-in shopping member at the current branch and hands the raw JSON to
 * getShopCarInfoSuccess. The same member id is sent as both member_id and wx_pro_mid, together
 * with the session id.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetShopCarInfoTask extends HttpTask {

    public GetShopCarInfoTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {

        ContentValues params = super.getParams();

        ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();

        params.put("method", "pos.cartweb.cart_index");
        params.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        params.put("member_id", userInfo.memberID);
        params.put("wx_pro_mid", userInfo.memberID);
        params.put("sess_id", userInfo.sessID);
        params.put("is_wx_pro", "true");

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {

        JSONObject shopCarInfo = null;
        // Null is passed on when result is null or its "empty" field is the string "0". Any other
        // value, including a missing field, passes the whole result through.
        if (result != null && !result.optString("empty").equals("0")) {

            shopCarInfo = result;
        }

        getShopCarInfoSuccess(shopCarInfo);
    }

    public abstract void getShopCarInfoSuccess(JSONObject shopCarInfo);
}
