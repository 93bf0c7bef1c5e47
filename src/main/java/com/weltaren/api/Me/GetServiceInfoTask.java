/*
 * Requests the pos.cartweb.service_phone data. Only the method name is added to the base
 * parameters, and response handling is left to HttpTask or a subclass.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class GetServiceInfoTask extends HttpTask {
    public GetServiceInfoTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cartweb.service_phone");
        return contentValues;
    }
}
