/*
 * Builds the parameters for confirming receipt of one stock document. It takes the document ID and
 * type ID from model, the branch from the logged-in user and the io value from type, so model must
 * be set before getParams runs.
 */
package com.weltaren.InOutStock.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.InOutStock.model.InOutStockDetailModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;

/**
 * 收货的请求
 */
public abstract class InOutStockConfirmTask extends HttpTask {
    public InOutStockDetailModel model;
    public int type;

    public InOutStockConfirmTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "pos.finance.isoConfirm");
        params.put("iso_id", model.itemID);
        params.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        params.put("type_id",  model.typeID);
        params.put("io", type);
        return params;
    }
}
