/*
 * Requests the reset-password verification code. It adds only the method name to the base
 * parameters and leaves response handling to HttpTask or a subclass.
 */
package com.weltaren.api.Login;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

/**
 * 获取重置密码验证码
 */
public abstract class GetResetPasswordInfoTask extends HttpTask {
    public GetResetPasswordInfoTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "b2c.passport.sendPSW");

        return contentValues;
    }
}
