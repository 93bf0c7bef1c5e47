/*
 * Builds the cash payment request that settles the fast-buy cart for the shopping member at the
 * staff user's branch. It has no fields to set, and PointExchangeFragment runs it only after
 * GetCommitGoodChangeTask succeeds.
 */
package com.weltaren.Point.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract class GetGoodChangeBuyTask extends HttpTask {
    public GetGoodChangeBuyTask(Context act) {
        super(act);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", "pos.cartweb.pay_exec");
        values.put("member_id", ShoppingUserInfo.getLoginUserInfo().memberID);
        // Two logins are read here, the shopping member from ShoppingUserInfo and the branch from
        // UserInfo, both at the time getParams runs.
        values.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        values.put("type", "cashPay");
        values.put("peisong", "0");
        values.put("pay_mobile_type", "0");
        values.put("isfastbuy", true);
        values.put("point_check", true);

        return values;
    }
}
