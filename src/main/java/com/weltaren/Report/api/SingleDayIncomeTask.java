/*
 * Builds the request for a day-income view, where isPerson and canCommit choose the method and the
 * key under which branchID is sent.
 */
package com.weltaren.Report.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class SingleDayIncomeTask extends HttpTask {

    public Boolean canCommit = false;
    public Boolean isPerson = false;
    public String branchID;

    public SingleDayIncomeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // isPerson takes precedence over canCommit. A personal request sends branchID as staff_id,
        // a committable one as branch_id, and any other as id.
        params.put("method", isPerson ? "pos.finance.personage" : (canCommit ? "pos.finance.branchDayManage" : "pos.finance.dayManageDetail"));
        params.put(isPerson ? "staff_id" : (canCommit ? "branch_id" : "id"), branchID);

        return params;
    }


}
