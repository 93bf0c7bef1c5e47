/*
 * Sends the category list to the server under the goods_type_sort method and reports success
 * through commitChangeCateResult. Each category becomes one JSON object carrying its tid, name,
 * staff_id and goods count.
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.CustomCategory.model.CustomCategoryInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommitCateChangeTask extends HttpTask {

    public ArrayList<CustomCategoryInfo> infosArr;

    public CommitCateChangeTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.cashier.goods_type_sort");

        // With a null or empty infosArr no cateListInfo parameter is sent, only the method name
        // and the base parameters.
        if (infosArr != null && infosArr.size() > 0) {
            ArrayList jsonArrayDataItem = new ArrayList();
            for (int a = 0; a < infosArr.size(); a++) {
                CustomCategoryInfo info = infosArr.get(a);
                JSONObject jsonObjectItem = new JSONObject();
                try {
                    jsonObjectItem.put("tid", info.categoryID);
                    jsonObjectItem.put("name", info.name);
                    jsonObjectItem.put("staff_id", info.staffID);
                    jsonObjectItem.put("nums", info.goodCount);
                    jsonArrayDataItem.add(jsonObjectItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Items are added in index order, so each category's position in infosArr is its
            // position in the sent text, which is the list's toString: a bracketed run of JSON
            // objects separated by ", ".
            map.put("cateListInfo", jsonArrayDataItem.toString());
        }
        return map;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        commitChangeCateResult(true);
    }

    public abstract void commitChangeCateResult(Boolean s);
}
