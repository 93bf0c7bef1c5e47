/*
 * Sends a verification request for one order, tagged with the logged-in user's branch and staff
 * details, and reports a Boolean result to a subclass. getParams builds the request from orderID
 * plus the login user info.
 */
package com.weltaren.api.Verification;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class VerificationOrderTask extends HttpTask {

    /**
     * This is sent as order_bn, so it must be set before getParams runs.
     */
    public String orderID;

    public VerificationOrderTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();
        values.put("method", "pos.cashier.verification");
        values.put("order_bn", orderID);
        values.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        values.put("branch_name_user", UserInfo.getLoginUserInfo().branchName);
        values.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        values.put("staff_name", UserInfo.getLoginUserInfo().staffName);
        // This flag is always sent as the text true, whatever the caller sets.
        values.put("is_wx_pro", "true");
        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
        // The callback gets true only when the reply object is null, and false whenever a JSON
        // object came back.
        verificaionResult(object == null);
    }

    public abstract void verificaionResult(Boolean result);
}
