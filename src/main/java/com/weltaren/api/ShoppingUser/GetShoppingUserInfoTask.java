/*
 * Requests member info for the account mobile that ShoppingUserInfo keeps for this context.
 * ShoppingUserLoginTask saves that mobile on login, or saves noNameLogin when no mobile was given.
 */
package com.weltaren.api.ShoppingUser;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract class GetShoppingUserInfoTask extends HttpTask {

    public GetShoppingUserInfoTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        final ContentValues contentValues = super.getParams();
        contentValues.put("method", "b2c.passport.member_info");
        // Reads the saved account mobile rather than the in-memory login record.
        contentValues.put("login_account", ShoppingUserInfo.getAccountMobile(mContext));
        return contentValues;
    }
}
