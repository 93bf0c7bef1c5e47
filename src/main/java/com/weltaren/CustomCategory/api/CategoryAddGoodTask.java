/*
 * Builds a request that puts goods into category cateID, either one good described by goodID and
 * name or a batch taken from infosArr, and calls addCategoryResult(true) on success; subclasses
 * supply that callback.
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CategoryAddGoodTask extends HttpTask {

    public String cateID;
    public String goodID;
    public String name;
    public ArrayList<RequireGoodInfo> infosArr;

    public CategoryAddGoodTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.cashier.add_goods");
        map.put("tid", cateID);
        // A null infosArr selects the single-good form; any non-null list, even an empty one,
        // selects the batch form, and goodID and name are then ignored.
        if(infosArr == null)
        {
            map.put("goods_id", goodID);
            map.put("name", name);
        }
        else
        {
            ArrayList jsonArrayDataItem = new ArrayList();
            for (int a = 0; a < infosArr.size(); a++) {
                RequireGoodInfo info = infosArr.get(a);
                JSONObject jsonObjectItem = new JSONObject();
                try {
                    jsonObjectItem.put("name", info.name);
                    jsonObjectItem.put("goods_id", info.goodID);
                    jsonArrayDataItem.add(jsonObjectItem);
                } catch (JSONException e) {
                    // An item whose put throws is logged and left out of the batch, so the batch
                    // can hold fewer entries than infosArr.
                    e.printStackTrace();
                }
            }
            // ArrayList.toString wraps the items in brackets and separates them with ", ", so two
            // goods give text like [{"name":..,"goods_id":..}, {...}], and an empty list sends
            // "[]".
            map.put("data", jsonArrayDataItem.toString());
        }

        return map;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        addCategoryResult(true);
    }

    public abstract void addCategoryResult(Boolean s);
}
