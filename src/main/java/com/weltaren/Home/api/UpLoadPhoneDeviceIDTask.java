/*
 * Sends this device's JPush registration ID for the logged-in member through the
 * "pos.finance.registration" method; nothing in the reply is read.
 */
package com.weltaren.Home.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public class UpLoadPhoneDeviceIDTask  extends HttpTask {
    public UpLoadPhoneDeviceIDTask(Context context) {
        super(context);

    }

    public ContentValues getParams() {
        ContentValues params = super.getParams();
        String uuid = JPushInterface.getRegistrationID(mContext);
        // A null or empty registration ID is sent as an empty string, so the parameter is always
        // present.
        params.put("registrationID", TextUtils.isEmpty(uuid)?"":uuid);
        params.put("member_id", UserInfo.getLoginUserInfo().memberID);
        params.put("platform",2);
        params.put("appplatform",2);
        params.put("method", "pos.finance.registration");
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {

    }

}
