/*
 * Logs in a store account with a mobile number and password. On success it saves both values
 * through StoreUserInfo and then calls loginSucceess, without reading the response body.
 */
package com.weltaren.api.Login;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.StoreUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class StoreLoginTask extends HttpTask {
    public StoreLoginTask(Context context) {
        super(context);
    }
    public String mobile;
    public String passWord;
    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "b2c.passport.post_login");
        contentValues.put("uname", mobile);
        contentValues.put("password", passWord);
        // Sends the string "true" under the key is_stroe, exactly as written.
        contentValues.put("is_stroe", "true");
        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        // The values are saved before the callback, so loginSucceess runs after both are stored;
        // the response itself is not inspected.
        StoreUserInfo.saveAccountMobile(mContext, mobile );
        StoreUserInfo.saveAccountPassWord(mContext, passWord );

        loginSucceess();
    }

    public abstract void loginSucceess();

}
