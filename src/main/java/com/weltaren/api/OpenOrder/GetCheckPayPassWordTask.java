/*
 * Checks the payment password in payPassWord for the shopping member through
 * pos.cartweb.passwordcheck; onSuccess reports true and does not read the reply body.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetCheckPayPassWordTask extends HttpTask{
    public String payPassWord;

    public GetCheckPayPassWordTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method","pos.cartweb.passwordcheck");
        hashMap.put("password",payPassWord);

        // The session and member values come from the logged-in shopping member, and the member ID
        // is sent as both wx_pro_mid and member_id.
        ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
        hashMap.put("sess_id", userInfo.sessID);
        hashMap.put("wx_pro_mid", userInfo.memberID);
        hashMap.put("member_id", userInfo.memberID);
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        checkPayPassWordResult(true);
    }

    public abstract void checkPayPassWordResult(Boolean isFinish);
}
