/*
 * Sends one counted good for an existing inventory sheet. getParams starts from the base HttpTask
 * parameters and adds the sheet's branch, id and pos from info, plus the good's barcode and
 * product id and the entered count.
 */
package com.weltaren.Inventory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Inventory.model.InventoryDetailInfo;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.api.HttpTask;

public abstract class AddInventoryGoodTask  extends HttpTask {
    public InventoryDetailInfo info;
    public RequireGoodInfo goodInfo;
    public String count;

    public AddInventoryGoodTask(Context context){
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();

        cv.put("method","pos.finance.saveInventory");
        // info and goodInfo must be assigned before the request builds its parameters, since each
        // is dereferenced here.
        cv.put("branch_id",info.branchID);
        cv.put("inventory_id",info.listID);
        cv.put("pos",info.pos);
        cv.put("barcode",goodInfo.barCode);
        cv.put("product_id",goodInfo.productID);
        cv.put("number",count);

        return cv;
    }


}
