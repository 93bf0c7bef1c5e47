/*
 * Starts payment of orderID for totalMoney through the pay center's dopayment method, using the
 * logged-in shopping user's session id and member id.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract class GetWeChatPayTask extends HttpTask {

    public String orderID;
    public String totalMoney;
    public Boolean isWeChatPay = false;

    public GetWeChatPayTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {

        ContentValues params = super.getParams();

        params.put("method", "b2c.paycenter.dopayment");
        params.put("cur_money", totalMoney);
        params.put("new_retail", "true");
        params.put("is_app", "true");
        params.put("order_id", orderID);
        // The payment app depends on isWeChatPay: true picks "wxpayjsapi", while the default false
        // picks "malipay".
        params.put("pay_app_id", isWeChatPay? "wxpayjsapi" : "malipay");

        ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
        params.put("sess_id", userInfo.sessID);
        params.put("wx_pro_mid", userInfo.memberID);

        return params;
    }
}
