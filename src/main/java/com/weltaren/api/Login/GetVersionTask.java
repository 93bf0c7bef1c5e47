/*
 * Asks the server for the app version, adding the method name and a retail-side flag to the base
 * parameters; response handling is left to HttpTask or a subclass.
 */
package com.weltaren.api.Login;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class GetVersionTask extends HttpTask{
    public GetVersionTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "mobile.index.getAppVer");
        // The flag is sent as the string "true", not as a boolean.
        contentValues.put("is_retail", "true");//零售端标识 （true表示零售端）
        return contentValues;
    }
}
