/*
 * Saves a member's remark details. The caller sets info, and getParams sends its index plus each
 * non-empty text field under the server's key names, tied to the staff branch and the current
 * shopping member. Null or empty fields are omitted rather than sent as blanks, and no response
 * handling is done here.
 */
package com.weltaren.api.ShoppingUser;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.MemberRemarkInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;

public abstract class GetModifyMemberRemarkTask extends HttpTask {

    /**
     * Must be set before getParams runs, since it is dereferenced there without a null check.
     */
    public MemberRemarkInfo info;

    public GetModifyMemberRemarkTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        final ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cashier.member_remake");
        // The staff login's branchID is sent under the key branch_code, not branch_id as in the
        // other tasks.
        contentValues.put("branch_code", UserInfo.getLoginUserInfo().branchID);
        final String memberID = ShoppingUserInfo.getLoginUserInfo().memberID;
        contentValues.put("member_id", memberID);
        // The same member ID goes out as both member_id and wx_pro_mid.
        contentValues.put("wx_pro_mid", memberID);
        // index is always sent, unlike every text field below it.
        contentValues.put("accidental_task", info.index);
        if (!TextUtils.isEmpty(info.edcDay)) {
            contentValues.put("edc", info.edcDay);
        }
        if (!TextUtils.isEmpty(info.babyBirthday)) {
            contentValues.put("baby_birthday", info.babyBirthday);
        }
        if (!TextUtils.isEmpty(info.babyName)) {
            contentValues.put("baby_name", info.babyName);
        }
        if (!TextUtils.isEmpty(info.dadPhone)) {
            contentValues.put("dad_phone", info.dadPhone);
        }
        if (!TextUtils.isEmpty(info.likeMilk)) {
            contentValues.put("like_milk", info.likeMilk);
        }
        if (!TextUtils.isEmpty(info.momBirthday)) {
            contentValues.put("mom_birthday", info.momBirthday);
        }
        if (!TextUtils.isEmpty(info.momName)) {
            contentValues.put("mom_name", info.momName);
        }
        if (!TextUtils.isEmpty(info.momPhone)) {
            contentValues.put("mom_phone", info.momPhone);
        }
        if (!TextUtils.isEmpty(info.remarkOne)) {
            contentValues.put("remark_one", info.remarkOne);
        }
        if (!TextUtils.isEmpty(info.remarkSec)) {
            contentValues.put("remark_tow", info.remarkSec);
        }
        return contentValues;
    }
}
