/*
 * Sets the member's pay password through the b2c.member.verify_vcode2 method with verifyType
 * setpaypassword. The login password is sent alongside, plus an optional image code. A subclass is
 * told of success without any reply data.
 */
package com.weltaren.api.Wealth;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class AccountSetPayPassWordTask extends HttpTask {

    // 传递的参数
    public String loginPassWord;
    public String payPassWord;
    public String imageCode;

    public AccountSetPayPassWordTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();
        values.put("method", "b2c.member.verify_vcode2");
        values.put("password", loginPassWord);
        values.put("pay_password", payPassWord);
        // The same pay password fills both the value and its confirmation field, so the two always
        // match in the request.
        values.put("re_pay_password", payPassWord);
        // The image code is sent only when the caller set a non-empty one.
        if (!TextUtils.isEmpty(imageCode))
            values.put("verifycode",imageCode);
        values.put("verifyType","setpaypassword");
        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
        // The reply object is ignored; reaching this method is the success signal.
        setPayPassWordSuccess();
    }

    public abstract void setPayPassWordSuccess();
}
