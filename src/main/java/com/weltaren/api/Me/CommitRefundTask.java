/*
 * Sends the pos.cashier.re_cash request with a price, a bank account id and a record id. It only
 * builds the parameters and leaves response handling to HttpTask or a subclass.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class CommitRefundTask extends HttpTask {
    public CommitRefundTask(Context context) {
        super(context);
    }
    public String price ;
    public String pid ;
    public String accountID;
    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method","pos.cashier.re_cash");
        // price goes out as the caller's string; accountID is sent as member_bank_id and pid as
        // id.
        contentValues.put("price",price);
        contentValues.put("member_bank_id", accountID);
        contentValues.put("id",pid);
        return contentValues;
    }
}
