/*
 * Builds the request that deletes a finance or reconciliation record, with type choosing both the
 * id key and the method name.
 */
package com.weltaren.Report.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class ReportCancelTask extends HttpTask {

    public String financeID;
    public int type;

    public ReportCancelTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // Type 7 pairs finance_id with del_finance; any other type pairs reconcilia_id with
        // del_reconcilia.
        params.put(type == 7 ? "finance_id" : "reconcilia_id", financeID);
        params.put("method", type == 7 ? "pos.finance.del_finance" : "pos.finance.del_reconcilia");

        return params;
    }
}
