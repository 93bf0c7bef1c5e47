/*
 * Sends the current shopping member's ID with the staff login's branch ID and hands the reply to
 * the subclass, parsed as MemberRemarkInfo.
 */
package com.weltaren.api.ShoppingUser;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.MemberRemarkInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetIsBranchMemberTask extends HttpTask {

    public GetIsBranchMemberTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        final ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cashier.is_branch_mem");
        contentValues.put("member_id", ShoppingUserInfo.getLoginUserInfo().memberID);
        // The branch comes from the staff login and the member from the shopping login, so both
        // must be set before the task runs.
        contentValues.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask httpTask, JSONObject result) {
        // A null result is reported as a null info rather than skipped, so
        // getMemberRemarkInfoSuccess must accept null.
        if (result != null) {
            getMemberRemarkInfoSuccess(MemberRemarkInfo.parseInfoByJSONObject(result));
        } else {
            getMemberRemarkInfoSuccess(null);
        }
    }

    public abstract void getMemberRemarkInfoSuccess(MemberRemarkInfo userInfo);
}
