/*
 * Requests the list of stock-in/out types by sending only the method name on top of the base
 * parameters; parsing the reply is left to subclasses.
 */
package com.weltaren.InOutStock.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

/**
 * 出入库类型查询
 */
public abstract class InOutStockTypeTask extends HttpTask {

    public InOutStockTypeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "pos.finance.iostockType");
        return params;
    }
}
