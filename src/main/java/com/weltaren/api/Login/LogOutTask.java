/*
 * Logs the store user out. The request carries only the method name, and on success
 * StoreUserInfo.logout runs before the subclass is told through logOutSuccess.
 */
package com.weltaren.api.Login;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.StoreUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class LogOutTask extends HttpTask {
    public LogOutTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "b2c.passport.logout");

        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        // Runs before the callback, so anything logOutSuccess does happens after this local logout
        // step.
        StoreUserInfo.logout(mContext);

        logOutSuccess();
    }

    public abstract void logOutSuccess();
}
