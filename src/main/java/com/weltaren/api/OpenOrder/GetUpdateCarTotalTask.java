/*
 * Recalculates the cart total for a chosen address, shipping method, payment method and currency.
 * It sends these with fixed flags and with the logged-in shopping user's session id and member id.
 * It defines no response handling, so the result is handled by HttpTask or a subclass.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

/**
 * 更新购物车
 */
public abstract class GetUpdateCarTotalTask  extends HttpTask {

    /**
     * 地址id
     */
    public String addrValue;
    /**
     * 配送方式
     */
    public String shippingValue;
    /**
     * 支付方式
     */
    public String payValue;

    /**
     * 货币
     */
    public String currency;

    public GetUpdateCarTotalTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        // The four fields are sent as they are, with no defaults, so callers set them before the
        // request is built.
        ContentValues params = super.getParams();
        params.put("method", "b2c.cart.total");
        params.put("address", addrValue);
        params.put("payment[pay_app_id]", payValue);
        params.put("shipping", shippingValue);
        params.put("payment[currency]", currency);

        // These flags are the same on every call and depend on no field.
        params.put("is_protect", "0");
        params.put("is_store", "true");
        params.put("isfastbuy", "true");
        params.put("payment[is_tax]", "false");
        params.put("is_wx_pro", "true");
        ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
        params.put("sess_id", userInfo.sessID);
        params.put("wx_pro_mid", userInfo.memberID);

        return params;
    }


}
