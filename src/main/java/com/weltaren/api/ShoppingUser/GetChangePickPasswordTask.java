/*
 * Sends a password and a pick password for the current shopping member, who is identified by the
 * mobile as login_account and by member ID. No response handling is done here.
 */
package com.weltaren.api.ShoppingUser;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract class GetChangePickPasswordTask extends HttpTask {

    public String password;
    public String pickPassword;

    public GetChangePickPasswordTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        final ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cartweb.editpost");
        contentValues.put("login_account", ShoppingUserInfo.getLoginUserInfo().mobile);
        contentValues.put("member_id", ShoppingUserInfo.getLoginUserInfo().memberID);
        // Both passwords are put as given, with no emptiness check, unlike the optional fields in
        // the other tasks.
        contentValues.put("use_password", password);
        contentValues.put("pick_password", pickPassword);
        return contentValues;
    }
}
