/*
 * Builds the request that confirms an inventory sheet by copying the sheet's ajaxParams, branch,
 * id, code, type and operator name from info onto the base HttpTask parameters.
 */
package com.weltaren.Inventory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Inventory.model.InventoryDetailInfo;
import com.weltaren.api.HttpTask;

public abstract class ConfirmInventoryTask extends HttpTask {
    /**
     * Must be set before start, because getParams reads its fields directly.
     */
    public InventoryDetailInfo info;
    public ConfirmInventoryTask(Context context){
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();

        cv.put("method","pos.finance.doConfirminventory");
        cv.put("ajaxParams",info.ajaxParams);
        cv.put("branch_id",info.branchID);
        cv.put("inventory_id",info.listID);
        cv.put("inventory_bn",info.bnCode);
        cv.put("inventory_type",info.type);
        cv.put("op_name",info.opName);

        return cv;
    }
}
