/*
 * Loads the full detail of one inventory sheet, identified by listID, and hands the parsed
 * InventoryDetailInfo to getInventoryDetailInfoSuccess.
 */
package com.weltaren.Inventory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Inventory.model.InventoryDetailInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class InventoryDetailTask extends HttpTask {
    public String listID;

    public InventoryDetailTask(Context context){
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();

        cv.put("method","pos.finance.inventoryDetail");
        cv.put("inventory_id",listID);

        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        // The raw response, including a possible null, goes straight to
        // InventoryDetailInfo.parseInventoryDetailInfo; this class does no checking of its own.
        getInventoryDetailInfoSuccess(InventoryDetailInfo.parseInventoryDetailInfo(json));
    }

    public abstract void getInventoryDetailInfoSuccess(InventoryDetailInfo info);
    
}
