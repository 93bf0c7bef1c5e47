/*
 * Builds the request for returning some goods of an order: the caller fills the public fields,
 * then getParams adds them to HttpTask's base parameters together with identifiers from the
 * current shopping member and staff login. The class is abstract and does no response handling of
 * its own.
 */
package com.weltaren.api.Refund;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract class CommitGoodRefundTask extends HttpTask {

    public String orderID;
    public String refundMoney;
    public String score;
    public String bn;
    public String amount;
    public String nums;
    public String remark;

    public CommitGoodRefundTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        final ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cartweb.orders_goods_return");
        contentValues.put("order_id", orderID);
        contentValues.put("th_tpice", refundMoney);
        contentValues.put("th_score_g", score);
        contentValues.put("bn", bn);
        contentValues.put("nums", nums);
        contentValues.put("th_amount", amount);
        // A null or empty remark is left out rather than sent blank.
        if (!TextUtils.isEmpty(remark)) {
            contentValues.put("dz_note", remark);
        }
        // Both login records are read when the parameters are built, so both must already be set
        // before the task runs.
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
