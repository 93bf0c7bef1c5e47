/*
 * Deletes one entry, identified by listID and sent as id, from a category's goods, and calls
 * deleteCategoryGoodResult(true) when the base task reports success.
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class DeleteCategoryGoodTask extends HttpTask {

    public String listID;

    public DeleteCategoryGoodTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.cashier.del_goods");
        map.put("id", listID);
        return map;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        // The callback only ever receives true; the response body is not read.
        deleteCategoryGoodResult(true);
    }

    public abstract void deleteCategoryGoodResult(Boolean s);
}
