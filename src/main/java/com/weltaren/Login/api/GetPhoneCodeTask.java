/*
 * Requests a verification code by adding the b2c.passport.get_vcode method, the user name and a
 * type to the base HttpTask parameters. Set name and type before the task builds its parameters.
 */
package com.weltaren.Login.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class GetPhoneCodeTask extends HttpTask {

    public String type;
    public String name;


    public GetPhoneCodeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method","b2c.passport.get_vcode");
        params.put("uname",name);
        params.put("type",type);
        return params;
    }
}
