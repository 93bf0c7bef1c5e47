/*
 * Requests a withdrawal of the given amount to a chosen bank account for the logged-in staff
 * member and branch. A subclass is told of success with no reply data.
 */
package com.weltaren.api.Wealth;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class WealthApplyWithDrawTask extends HttpTask {

    // 传的参数
    public String money;
    public String accountID;

    public WealthApplyWithDrawTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();
        values.put("method", "pos.store.commission");
        values.put("money", money);
        // The staff and branch ids come from the current login user.
        values.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        values.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        // The account id is sent under the member_bank_id key.
        values.put("member_bank_id", accountID);
        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
        // The reply content is not read.
        withDrawSuccess();
    }


    public abstract void withDrawSuccess();
}
