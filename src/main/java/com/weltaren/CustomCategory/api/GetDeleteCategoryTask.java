/*
 * Deletes one or more custom categories in a single request by sending their IDs as one
 * comma-separated tid value, then calls deleteCategoryResult(true).
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetDeleteCategoryTask extends HttpTask {

    public ArrayList<String> cateIDArr;

    public GetDeleteCategoryTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.cashier.del_goods_type");

        String listID = new String();
        // cateIDArr must be non-null. A comma follows every ID except the last, so ["3","7","9"]
        // gives "3,7,9", one ID gives just that ID, and an empty list sends an empty tid.
        for(int i = 0; i < cateIDArr.size(); i++)
        {
            String id = cateIDArr.get(i);
            if(i == cateIDArr.size() - 1)
            {
                listID = listID + id;
            }
            else
            {
                listID = listID + id + ",";
            }
        }
        map.put("tid", listID);
        return map;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        deleteCategoryResult(true);
    }

    public abstract void deleteCategoryResult(Boolean s);
}
