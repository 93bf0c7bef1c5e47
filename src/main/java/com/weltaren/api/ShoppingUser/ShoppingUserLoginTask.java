/*
 * Logs a shopping member in at the staff login's branch, either by mobile or, when the mobile is
 * empty, with type 1 instead. On success it passes the reply to ShoppingUserInfo.setInfo with the
 * shared login record, saves the mobile for later GetShoppingUserInfoTask calls, then calls
 * loginSucess.
 */
package com.weltaren.api.ShoppingUser;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class ShoppingUserLoginTask extends HttpTask {

    public String mobile;

    public ShoppingUserLoginTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        final ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cartweb.anonymity");
        contentValues.put("is_wx_pro", "true");
        contentValues.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        // A null or empty mobile sends type=1 and no userid.
        if (TextUtils.isEmpty(mobile)) {
            contentValues.put("type", "1");
        } else {
            contentValues.put("userid", mobile);
        }
        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask httpTask, JSONObject result) {
        // setInfo runs before the mobile is saved and before loginSucess, so the callback runs
        // after both.
        ShoppingUserInfo.setInfo(ShoppingUserInfo.getLoginUserInfo(), result);
        ShoppingUserInfo.saveAccountMobile(mContext, TextUtils.isEmpty(mobile) ? "noNameLogin" : mobile);
        loginSucess();
    }

    public abstract void loginSucess();
}
