/*
 * Registers a new member through distribution.fxmem.create from phone, nickname and password,
 * sends userID as member_id, and calls addPartnerSuccess on success.
 */
package com.weltaren.api.Partner;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class StorePartnerAddMemberTask extends HttpTask {

    public String phone;
    public String nickName;
    public String password;
    public String userID;
    public String vcode;
    public StorePartnerAddMemberTask(Context mContext) {
        super(mContext);
    }



    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();
        cv.put("method","distribution.fxmem.create");
        cv.put("pam_account[login_name]",phone);
        cv.put("pam_account[login_password]",password);
        cv.put("contact[name]",nickName);
        cv.put("pam_account[psw_confirm]", password);
        // This differs from PartnerAddMemberTask: license is "1" instead of "on", there is no
        // referrer or local_id, and member_id comes from userID rather than the login user.
        cv.put("license","1");
        cv.put("hidecode", "true");
        cv.put("source", "android");
        cv.put("member_id", userID);
        // vcode is sent only when it is non-empty.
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
