/*
 * Builds the request for the "other" income details of one day record, sending listID under the id
 * key of the otherDetail method.
 */
package com.weltaren.Report.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class SingleDayOtherIncomeTask extends HttpTask {
    public String listID;
    public SingleDayOtherIncomeTask(Context context) {
        super(context);
    }


    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "pos.finance.otherDetail");
        params.put("id", listID);

        return params;
    }



}
