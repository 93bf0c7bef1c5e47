/*
 * Submits a new staff member for the logged-in branch. The caller fills the staff fields, while
 * the branch id and the recommending account are read from the shared login UserInfo when the
 * request is built. onSuccess passes true to addStaffResult without reading the response.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class ConfirmAddStaffTask extends HttpTask {
    public ConfirmAddStaffTask(Context context) {
        super(context);
    }
    public String account ;
    public String passWord ;
    public String name ;
    public String station;
    public String number ;

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.store.audit_newly");
        contentValues.put("login_name", account);
        contentValues.put("login_password", passWord);
        // getLoginUserInfo is read at request time, so a login must have filled it first; the
        // logged-in user's loginName is also sent below as recommend_account.
        contentValues.put("branch_id",  UserInfo.getLoginUserInfo().branchID);
        contentValues.put("staff_name", name);
        contentValues.put("staff_station", station);
        contentValues.put("staff_number", number);
        contentValues.put("recommend_account", UserInfo.getLoginUserInfo().loginName);
        return contentValues;
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        // The value is fixed to true; this method never passes false to addStaffResult.
        Boolean status = true;
        addStaffResult(status);
    }

    public abstract void addStaffResult(Boolean success);
}
