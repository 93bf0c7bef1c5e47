/*
 * Logs a user into a branch with login name, password and branch id. onSuccess accepts the
 * response only when it holds a "member_info" object. It then fills the shared login UserInfo from
 * the response, saves the three values through UserInfo and calls loginSucceess. Any other
 * response is routed to onFail.
 */
package com.weltaren.api.Login;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class LoginTask extends HttpTask {
    public LoginTask(Context context) {
        super(context);
    }
    /**
     * account, passWord and branchID must be set before the request is built; they are sent as
     * login_name, login_password and branch_id, and saved again after a successful login.
     */
    public String account;
    public String passWord;
    public String branchID;
    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cartweb.branch_login");
        contentValues.put("login_name", account);
        contentValues.put("login_password", passWord);
        contentValues.put("branch_id", branchID);
        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        // A response without "member_info" is treated as a failure even inside onSuccess, so
        // subclasses see loginSucceess only for a response that has it.
        if (result != null && result.optJSONObject("member_info") != null) {
            // The static login UserInfo is filled before the saves and the callback, so code
            // inside loginSucceess can already read it.
            UserInfo.setInfo(UserInfo.getLoginUserInfo(), result);
            UserInfo.saveAccountMobile(mContext, account);
            UserInfo.saveAccountPassWord(mContext, passWord);
            UserInfo.saveAccountBranchID(mContext, branchID);

            loginSucceess();
        } else {
            onFail(task, result);
        }
    }

    public abstract void loginSucceess();

}
