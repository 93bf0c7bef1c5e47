/*
 * Posts a take-out of stored goods on behalf of the logged-in staff member and branch for the
 * current member, and reports success to the subclass.
 */
package com.weltaren.api.Access;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

/**
 * Picks up nums of the stored goods listID, checked against the pick-up password.
 */
public abstract class CommitGetGoodTask extends HttpTask {

    public String passWord;
    public String remark;
    public String listID;
    public String nums;

    public CommitGetGoodTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "pos.store.access_goods_take");
        UserInfo userInfo = UserInfo.getLoginUserInfo();
        params.put("branch_id", userInfo.branchID);
        params.put("staff_id", userInfo.staffID);
        params.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
        // listID goes out as inv_id and nums as nums. Both are sent as strings.
        params.put("inv_id", listID);
        params.put("nums", nums);
        params.put("password", passWord);
        params.put("remark", remark);
        return params;
    }

    /**
     * Failures go only to the inherited onFail, so saveGoodResult is only called with true.
     */
    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        saveGoodResult(true);
    }

    public abstract void saveGoodResult(Boolean result);
}
