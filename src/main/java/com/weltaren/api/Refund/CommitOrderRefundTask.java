/*
 * Builds the request for refunding a whole order with the same money, score and remark fields as
 * the goods return task, but without the per-item bn, nums and amount. Member, branch and staff
 * identifiers are appended from the two login records, and the class does no response handling of
 * its own.
 */
package com.weltaren.api.Refund;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract class CommitOrderRefundTask extends HttpTask {

    public String orderID;
    public String refundMoney;
    public String score;
    public String remark;

    public CommitOrderRefundTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        final ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cartweb.ordersreturn");
        contentValues.put("order_id", orderID);
        contentValues.put("th_tpice", refundMoney);
        contentValues.put("th_score_g", score);
        // The remark is sent only when it is non-empty.
        if (!TextUtils.isEmpty(remark)) {
            contentValues.put("dz_note", remark);
        }
        // Both logins are read at build time and must exist before the task runs.
        final ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
        final UserInfo loginInfo = UserInfo.getLoginUserInfo();
        contentValues.put("member_id", userInfo.memberID);
        contentValues.put("branch_id", loginInfo.branchID);
        contentValues.put("name", loginInfo.branchName);
        contentValues.put("staff_id", loginInfo.staffID);
        contentValues.put("staff_name", loginInfo.staffName);
        return contentValues;
    }
}
