/*
 * Submits a scanned payment for orderID, choosing the Alipay or WeChat card-pay method from
 * isAliPayCode, and reports the outcome through scanPayCommitResult.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetScanPayCommitTask extends HttpTask {

    public String orderID;
    public Boolean isAliPayCode;

    public GetScanPayCommitTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {

        ContentValues params = super.getParams();
        // isAliPayCode is unboxed here, so it must be set before the parameters are built.
        params.put("method", isAliPayCode? "pos.cartweb.alicardopay" : "pos.cartweb.wxcardopay");
        params.put("order_id", orderID);
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {

        // The result body is not read; reaching onSuccess is by itself reported as success.
        scanPayCommitResult(true);
    }

    public abstract void scanPayCommitResult(Boolean isSuccess);
}
