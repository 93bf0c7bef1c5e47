/*
 * Sends the cash received and the change given for the shopping member's session through
 * pos.cartweb.update_xianjin; no onSuccess is declared here, so replies go to the inherited
 * handler.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract class GetCommitChangeMoneyTask extends HttpTask{
    /**
     * Both amounts are sent as the exact strings the caller set, so any formatting happens before
     * the request.
     */
    public String realMoney;
    public String changeMoney;

    public GetCommitChangeMoneyTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "pos.cartweb.update_xianjin");
        ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
        hashMap.put("wx_pro_mid", userInfo.memberID);
        hashMap.put("member_id", userInfo.memberID);
        hashMap.put("sess_id", userInfo.sessID);
        hashMap.put("yishou", realMoney);//收款
        hashMap.put("zhaoling", changeMoney);//找零
        return hashMap;
    }
}
