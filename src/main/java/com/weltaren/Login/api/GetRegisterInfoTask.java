/*
 * Adds only the b2c.passport.signup method to the base HttpTask parameters. The class is abstract,
 * so concrete subclasses handle the response.
 */
package com.weltaren.Login.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class GetRegisterInfoTask extends HttpTask {

    public GetRegisterInfoTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "b2c.passport.signup");
        return params;
    }
}
