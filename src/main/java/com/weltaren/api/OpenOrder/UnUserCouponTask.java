/*
 * Sends couponCode to the cashier's coupon-check method as coupon_use. It adds no member id,
 * session or response handling of its own.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class UnUserCouponTask extends HttpTask {

    public String couponCode;
    public UnUserCouponTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {

        ContentValues params = super.getParams();

        params.put("method", "pos.cashier.check_member_coupon");
        params.put("coupon_use", couponCode);

        return params;
    }
}
