/*
 * Submits a leave application for the logged-in branch with a leave time and a memo. The login
 * name falls back to the stored account mobile when none is set. onSuccess reports true or false
 * to applyLeaveResult depending only on whether a response object arrived.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetApplyLeaveTask extends HttpTask {
    public GetApplyLeaveTask(Context context) {
        super(context);
    }
    public String loginName ;
    public String time ;
    public String memo ;
    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method","pos.store.apply_leave");
        contentValues.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        // Example: a loginName that is null or "" sends UserInfo.getAccountMobile(mContext), while
        // a loginName of "abc" sends "abc".
        String account = TextUtils.isEmpty(loginName) ? UserInfo.getAccountMobile(mContext): loginName;
        contentValues.put("login_name", account);
        contentValues.put("leavetime",time);
        contentValues.put("memo",memo);

        return contentValues;
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        // Only a null result gives false; the response content is not checked.
        if (result != null){
            applyLeaveResult(true);
        }else {
            applyLeaveResult(false);
        }
    }
    public abstract void applyLeaveResult(Boolean success);
}
