/*
 * Sends only the b2c.activity.cs method on top of the base HttpTask parameters. The class is
 * abstract, so a subclass handles the result.
 */
package com.weltaren.Login.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class GetShopCustomServiceTask extends HttpTask {


    public GetShopCustomServiceTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "b2c.activity.cs");
        return params;
    }
}
