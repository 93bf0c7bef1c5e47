/*
 * Asks the server to declare batch processing for one order by calling pos.store.dobatch_declare
 * with order_id. Any success response reports true to the subclass without reading the body.
 */
package com.weltaren.OrderManager.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class OrderDoBatchTask extends HttpTask {
    public String orderID;
    public OrderDoBatchTask(Context context){
        super(context);
    }

    @Override
    public ContentValues getParams() {
        // Adds to the base parameters rather than replacing them; orderID must be set before the
        // task starts.
        ContentValues params = super.getParams();

        params.put("method","pos.store.dobatch_declare");
        params.put("order_id",orderID);
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonData) {
        orderDoBatchResult(true);
    }

    public abstract void orderDoBatchResult(Boolean success);
}
