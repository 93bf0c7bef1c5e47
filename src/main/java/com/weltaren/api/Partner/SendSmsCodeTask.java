/*
 * Asks the server to send an SMS verification code to phone through b2c.passport.send_vcode_sms,
 * and calls sendSuccess once the request succeeds.
 */
package com.weltaren.api.Partner;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class SendSmsCodeTask extends HttpTask {

    public String phone;
    public String sms_vcode;
    public String type;

    public SendSmsCodeTask(Context mContext) {
        super(mContext);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();
        cv.put("method","b2c.passport.send_vcode_sms");
        cv.put("uname", phone);
        // uname and type are always put, even when null. The token key is filled from sms_vcode
        // only when that is non-empty.
        cv.put("type", type);
        if (!TextUtils.isEmpty(sms_vcode)) {
            cv.put("token", sms_vcode);
        }
        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        sendSuccess();
    }

    public abstract void sendSuccess();
}
