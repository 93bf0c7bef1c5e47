/*
 * Sets a new password using an account, the new password and a verification code. It then reports
 * success through resetPasswordSuccess without reading the response.
 */
package com.weltaren.api.Login;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class ResetPasswordTask extends HttpTask {
    public ResetPasswordTask(Context context) {
        super(context);
    }

    public String phone;
    public String newPassword;
    public String code;
    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "b2c.passport.resetpassword");
        contentValues.put("account", phone);
        // The same newPassword value goes into both psw_confirm and login_password, so the two
        // fields sent always match.
        contentValues.put("psw_confirm", newPassword);
        contentValues.put("login_password", newPassword);
        contentValues.put("key", code);
        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        // The response body is ignored; reaching onSuccess is enough to call resetPasswordSuccess.
        resetPasswordSuccess();
    }

    public abstract void resetPasswordSuccess();
}
