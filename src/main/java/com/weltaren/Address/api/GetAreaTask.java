/*
 * Abstract request task that adds the area-listing method name and the logged-in member's ID to
 * the base HTTP task's parameters; callers subclass it to handle the reply.
 */
package com.weltaren.Address.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract  class GetAreaTask extends HttpTask {




    public GetAreaTask(Context context) {
        super(context);

    }


    @Override
    public ContentValues getParams() {
        ContentValues values=super.getParams();
        values.put("method","mobile.index.area");
        values.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
        return values;
    }

}
