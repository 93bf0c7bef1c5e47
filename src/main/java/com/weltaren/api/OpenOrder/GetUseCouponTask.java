/*
 * Applies the coupon in code to the logged-in shopping member's cart at the current branch and
 * reports the outcome through couponUseResult. The session id and member id are read from
 * ShoppingUserInfo when the request is built.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetUseCouponTask extends HttpTask {

    public String code;
    public GetUseCouponTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {

        ContentValues values = super.getParams();

        values.put("method", "pos.cartweb.use_coupon");
        values.put("coupon", code);
        values.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
        values.put("member_id", userInfo.memberID);
        values.put("wx_pro_mid", userInfo.memberID);
        // is_fastbuy is always sent, and always as an empty string.
        values.put("is_fastbuy", "");
        values.put("obj_type", "coupon");
        values.put("sess_id", userInfo.sessID);
        values.put("response_json", "true");

        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        // The response body is ignored; every call of onSuccess reports true.
        couponUseResult(true);
    }

    public abstract void couponUseResult(Boolean isSuccess);
}
