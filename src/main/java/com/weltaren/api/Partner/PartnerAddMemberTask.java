/*
 * Registers a new member account from phone, nickname and password, and picks the endpoint by
 * whether a referrer is given. It calls addPartnerSuccess when the request succeeds.
 */
package com.weltaren.api.Partner;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class PartnerAddMemberTask extends HttpTask {

    public String recommend;
    public String phone;
    public String nickName;
    public String password;
    public String vcode;

    public PartnerAddMemberTask(Context mContext) {
        super(mContext);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();
        // An empty recommend selects b2c.passport.create. A non-empty one selects
        // distribution.fxmem.create and also sends is_referrer and referrer, so recommend "123"
        // adds referrer=123.
        cv.put("method", TextUtils.isEmpty(recommend) ? "b2c.passport.create" : "distribution.fxmem.create");
        if(!TextUtils.isEmpty(recommend)) {
            cv.put("is_referrer", "true");
            cv.put("referrer" ,recommend);
        }
        // local_id comes from the logged-in user's branchID, so a login user must exist before
        // getParams is called.
        cv.put("local_id", UserInfo.getLoginUserInfo().branchID);
        cv.put("pam_account[login_name]",phone);
        cv.put("pam_account[login_password]",password);
        cv.put("contact[name]",nickName);
        // The same password fills both login_password and psw_confirm, so the confirmation always
        // matches.
        cv.put("pam_account[psw_confirm]", password);
        cv.put("license","on");
        cv.put("hidecode", "true");
        cv.put("source", "android");
        if(!TextUtils.isEmpty(vcode)) {
            cv.put("vcode", vcode);
        }
        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        addPartnerSuccess();
    }

    public abstract void addPartnerSuccess();
}
