/*
 * Fetches the finance or reconciliation categories, chosen by type. The response is split into an
 * income list from "income" and a cost list from "outcome" for the abstract callback.
 */
package com.weltaren.Report.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Report.model.ShopWealthTypeInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ShopWealthTypeTask extends HttpTask {

    public int type;

    public ShopWealthTypeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // Only type 7 asks for finance_type; any other value asks for reconciliation_type.
        params.put("method", type==7 ? "pos.finance.finance_type": "pos.finance.reconciliation_type");

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<ShopWealthTypeInfo> incomeArr = new ArrayList<>();
        ArrayList<ShopWealthTypeInfo> costArr = new ArrayList<>();
        // A null response still reaches the callback with two empty lists, so callers always
        // receive non-null lists.
        if(json != null) {

            incomeArr.addAll(ShopWealthTypeInfo.getShopWealthTypeInfosArr(json.optJSONArray("income")));
            costArr.addAll(ShopWealthTypeInfo.getShopWealthTypeInfosArr(json.optJSONArray("outcome")));

        }
        getShopWealthTypeSuccess(incomeArr, costArr);
    }


    public abstract void getShopWealthTypeSuccess(ArrayList<ShopWealthTypeInfo> incomeArr, ArrayList<ShopWealthTypeInfo> costArr);
}
