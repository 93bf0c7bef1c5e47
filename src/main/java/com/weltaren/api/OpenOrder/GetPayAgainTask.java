/*
 * Builds the parameters for retrying payment on an existing order, identified by orderID, for the
 * logged-in shopping member, with code sent as pay_code. It adds no response handling of its own.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract class GetPayAgainTask extends HttpTask {

    public String orderID;
    public Boolean isAlipay;
    public String code;
    public GetPayAgainTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {

        ContentValues params = super.getParams();

        params.put("method", "pos.cartweb.payagain");
        params.put("order_id", orderID);
        params.put("member_id", ShoppingUserInfo.getLoginUserInfo().memberID);
        params.put("pay_code", code);
        // isAlipay is unboxed, so it must be set: true sends type "1" and false sends "2".
        params.put("payAgain_type", isAlipay ? "1" : "2");

        return params;
    }
}
