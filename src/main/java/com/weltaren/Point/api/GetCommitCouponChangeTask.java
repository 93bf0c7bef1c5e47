/*
 * Builds the request that redeems a points coupon for the logged-in shopping member; callers set
 * couponID and passWord before starting the task and handle the result by subclassing.
 */
package com.weltaren.Point.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract class GetCommitCouponChangeTask extends HttpTask {
    public GetCommitCouponChangeTask(Context act) {
        super(act);
    }

    public String couponID;
    public String passWord;

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", "b2c.member.exchange");
        values.put("cpnsId", couponID);
        values.put("password", passWord);
        values.put("is_pos", true);
        values.put("is_auto_complete", false);
        values.put("source", "pc");
        // The member ID is read from the current login each time getParams runs, not when the task
        // is created.
        values.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);

        return values;
    }
}
