/*
 * Fetches the goods in category cateID and hands them to getCategoryGoodListSuccess as
 * SelectGoodInfo objects. The request always sends is_us as "true", and the response's list array
 * is parsed into models.
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CategoryAllGoodTask extends HttpTask {

    public String cateID;

    public CategoryAllGoodTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.cashier.allTypeGoods");
        map.put("tid", cateID);
        map.put("is_us", "true");
        return map;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {

        ArrayList<SelectGoodInfo> arr = new ArrayList<SelectGoodInfo>();

        // A null result or a missing list array still reaches the callback, with an empty list, so
        // the caller never has to handle a null list.
        if (result != null) {
            JSONArray arrJT = result.optJSONArray("list");

            if (arrJT != null) {
                arr.addAll(SelectGoodInfo.parseSelectGoodInfosArr(arrJT));
            }
        }

        getCategoryGoodListSuccess(arr);
    }

    public abstract void getCategoryGoodListSuccess(ArrayList<SelectGoodInfo> arr);
}
