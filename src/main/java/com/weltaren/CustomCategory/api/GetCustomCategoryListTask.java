/*
 * Loads the login staff member's custom categories and passes them, parsed into CustomCategoryInfo
 * objects, to getCustomCategoryInfosArrSuccess. The staff ID is read from the login user each time
 * parameters are built, so it reflects whoever is logged in at that moment.
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.CustomCategory.model.CustomCategoryInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetCustomCategoryListTask extends HttpTask {

    public GetCustomCategoryListTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.cashier.goods_type_list");
        map.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        return map;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {

        ArrayList<CustomCategoryInfo> arr = new ArrayList<CustomCategoryInfo>();

        // A null result or absent list yields an empty list in the callback rather than null.
        if (result != null) {
            JSONArray arrJT = result.optJSONArray("list");

            if (arrJT != null) {
                arr.addAll(CustomCategoryInfo.parseCategoryInfosArrWithJSONArr(arrJT));
            }
        }

        getCustomCategoryInfosArrSuccess(arr);
    }

    public abstract void getCustomCategoryInfosArrSuccess(ArrayList<CustomCategoryInfo> arr);
}
