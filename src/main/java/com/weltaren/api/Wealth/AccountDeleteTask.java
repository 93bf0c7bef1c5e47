/*
 * Asks the server to delete one of the member's bank cards, sending the card id on top of the base
 * parameters. There is no onSuccess override here, so reply handling is whatever HttpTask
 * supplies.
 */
package com.weltaren.api.Wealth;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class AccountDeleteTask extends HttpTask {

    // 只有一个参数
    public String bankID;

    public AccountDeleteTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();
        values.put("method", "b2c.wallet.delete_bankcard");
        // A null bankID is put into the values as null.
        values.put("member_bank_id", bankID);
        return values;
    }
}
