/*
 * Asks the server for the logged-in shopping member's usable advance balance at the current branch
 * and reports it as a string through getMemberAdavanceSuccess. Both the shopping member and the
 * branch user must be logged in, since getParams reads an id from each.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetMemberAdvanceTask extends HttpTask {

    public GetMemberAdvanceTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {

        ContentValues params = super.getParams();

        params.put("method", "pos.store.used_advance");
        params.put("member_id", ShoppingUserInfo.getLoginUserInfo().memberID);
        params.put("branch_id", UserInfo.getLoginUserInfo().branchID);

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {

        // "0.00" is reported only when result is null. A result without "data" gives optString's
        // empty string instead.
        String advance = "0.00";
        if (result != null) {

            advance = result.optString("data");
        }

        getMemberAdavanceSuccess(advance);
    }

    public abstract void getMemberAdavanceSuccess(String advance);
}
