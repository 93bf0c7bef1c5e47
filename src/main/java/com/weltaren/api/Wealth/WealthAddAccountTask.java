/*
 * Adds a bank card to the wallet. The caller first stores the SMS code and card details through
 * setAddAccountParam, and getParams then sends them. A subclass hears of success with no reply
 * data.
 */
package com.weltaren.api.Wealth;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class WealthAddAccountTask extends HttpTask {

    /**
     * These fields are package-private and are filled only by setAddAccountParam. If it is not
     * called first, each value goes into the request as null.
     */
    String mSmsCode;
    String mBankNum;
    String mBankName;
    String mMobile;
    String mRealName;
    String mBankType;

    public WealthAddAccountTask(Context context) {
        super(context);
    }

    /**
     * The parameters are ordered bankNum before bankName and realName before mobile, so callers
     * must pass values in this exact order. The assignments below do not follow that order.
     */
    public void setAddAccountParam(String smsCode, String bankNum, String bankName, String realName, String mobile , String type) {
        mSmsCode = smsCode;
        mBankName = bankName;
        mBankNum = bankNum;
        mRealName = realName;
        mMobile = mobile;
        mBankType = type;
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();
        values.put("method", "b2c.wallet.addbankcard");
        values.put("vcode", mSmsCode);
        values.put("bank_num", mBankNum);
        values.put("bank_name", mBankName);
        values.put("bank_type",mBankType);
        values.put("real_name", mRealName);
        values.put("mobile", mMobile);
        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
        // The reply content is not read.
        addAccountSuccess();
    }

    public abstract void addAccountSuccess();

}
