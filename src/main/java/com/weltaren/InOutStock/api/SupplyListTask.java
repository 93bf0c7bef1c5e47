/*
 * Queries the supplier list, optionally filtered by name. It hands the raw JSON rows and the total
 * count to getSupplyListArrSuccess without mapping them to a model.
 */
package com.weltaren.InOutStock.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询供应商请求
 */
public abstract class SupplyListTask extends HttpTask {

    public String name;
    public SupplyListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method","pos.finance.supplierList");
        // With a null or empty name, the name key is left out and no name filter is sent.
        if (!TextUtils.isEmpty(name)){
            params.put("name",name);
        }
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask mTask, JSONObject jsonObject) {
        // count stays 0 when the reply or its pager is missing; the callback is reached either
        // way.
        int count = 0;
        ArrayList<JSONObject> arrayList = new ArrayList<>();
        if (jsonObject != null){
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++){
                    // optJSONObject gives null for an entry that is not an object, so the list
                    // keeps the array's length but may hold null rows.
                    arrayList.add(jsonArray.optJSONObject(i));
                }
            }
            JSONObject pager = jsonObject.optJSONObject("pager");
            if (pager != null){
                count = pager.optInt("dataCount");
            }
        }

        getSupplyListArrSuccess(arrayList,count);
    }

    abstract public void getSupplyListArrSuccess(ArrayList<JSONObject> arrayList,int count);
}
