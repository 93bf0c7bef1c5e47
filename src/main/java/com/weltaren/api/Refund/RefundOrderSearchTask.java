/*
 * Requests the return detail of one order for the current shopping member and forwards the raw
 * JSON reply to the subclass without parsing it.
 */
package com.weltaren.api.Refund;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class RefundOrderSearchTask extends HttpTask {

    public String orderID;

    public RefundOrderSearchTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        final ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cartweb.return_order_detail");
        contentValues.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
        contentValues.put("is_wx_pro", "true");
        contentValues.put("order_id", orderID);
        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask httpTask, JSONObject result) {
        // A null result produces no callback from onSuccess, so the subclass must not wait on
        // getSearchOrderInfoSuccess in that case. The list tasks, by contrast, still call back
        // with an empty list.
        if (result != null) {
            getSearchOrderInfoSuccess(result);
        }
    }

    public abstract void getSearchOrderInfoSuccess(JSONObject jsonObject);
}
