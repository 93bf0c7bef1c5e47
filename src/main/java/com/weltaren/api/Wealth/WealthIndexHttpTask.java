/*
 * Fetches the wallet index data and hands the raw reply object straight to a subclass, with no
 * parsing here.
 */
package com.weltaren.api.Wealth;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class WealthIndexHttpTask extends HttpTask {

    public WealthIndexHttpTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();
        values.put("method", "b2c.wallet.index");
        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
        // Both branches pass the object on as it is, null included, so subclasses must handle a
        // null reply.
        if (object != null) {
            successCallBack(object);
        } else
            successCallBack(null);
    }

    public abstract void successCallBack(JSONObject object);
}
