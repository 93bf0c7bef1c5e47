/*
 * Builds the b2c.passport.create request from phone, password and code, which callers must set
 * before the task reads its parameters.
 */
package com.weltaren.Login.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class GetRegisterMemberTask extends HttpTask {


    public String phone;
    public String password;
    public String code;

    public GetRegisterMemberTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "b2c.passport.create");
        params.put("pam_account[login_name]", phone);
        params.put("pam_account[login_password]", password);
        params.put("vcode", code);
        params.put("license", "on");
        // The same password fills both the password and confirmation fields, so the two always
        // match. license is always sent as "on" and source as "Android".
        params.put("pam_account[psw_confirm]", password);
        params.put("source", "Android");
        return params;
    }
}
