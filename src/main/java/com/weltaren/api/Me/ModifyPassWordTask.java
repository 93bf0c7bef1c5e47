/*
 * Changes the login password of the logged-in user and branch, taking the old and new passwords
 * from public fields that must be set before the parameters are built, and reports success to the
 * subclass as true.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class ModifyPassWordTask extends HttpTask{
    public String oldPassWord;
    public String newPassWord;

    public ModifyPassWordTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "pos.cartweb.update_login_pass");
        hashMap.put("new_pass", newPassWord);
        hashMap.put("login_name", UserInfo.getLoginUserInfo().loginName);
        hashMap.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        // The same newPassWord value is sent under both new_pass and new_passagine.
        hashMap.put("new_passagine", newPassWord);
        hashMap.put("old_pass", oldPassWord);
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        // Reports true without reading the reply, even when obj is null.
        modifyResult(true);
    }

    public abstract void modifyResult(Boolean isFinish);
}
