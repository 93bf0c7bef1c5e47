/*
 * Abstract request task that fetches the logged-in member's saved addresses by adding the list
 * method name and the member ID to the base parameters; callers subclass it to handle the reply.
 */
package com.weltaren.Address.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract  class GetMemberAddressListTask extends HttpTask {

    public GetMemberAddressListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values=super.getParams();
        values.put("method","mobileapi.member.receiver");
        values.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
        // Both keys carry the same login member ID.
        values.put("member_id",ShoppingUserInfo.getLoginUserInfo().memberID);
        return values;
    }

}
