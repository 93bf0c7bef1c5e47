/*
 * Fetches the goods listed on one inventory sheet, identified by listID. onSuccess turns the
 * response's data array into RequireGoodInfo objects through
 * RequireGoodInfo.parseInventoryGoodWithJSONArr and passes the list to getInventoryItemInfosArr.
 */
package com.weltaren.Inventory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetInventoryItemTask extends HttpTask {
    public String listID;

    public GetInventoryItemTask(Context context){
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();

        cv.put("method","pos.store.inventoryItem");
        cv.put("inventory_id", listID);

        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<RequireGoodInfo> goodInfosArr = new ArrayList<>();
        if(null != json) {
            JSONArray listArr = json.optJSONArray("data");
            goodInfosArr.addAll(RequireGoodInfo.parseInventoryGoodWithJSONArr(listArr));
        }
        // Called even when json is null; in that case the list is empty rather than null, so
        // callers can call size() on it directly.
        getInventoryItemInfosArr(goodInfosArr);
    }

    public abstract void getInventoryItemInfosArr(ArrayList<RequireGoodInfo> arrs);
}
