/*
 * Fetches the login staff member's favourite goods and returns them as CustomCategoryInfo objects,
 * using the favourites parser rather than the category one.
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

public abstract class GoodShareMyFavListTask extends HttpTask {

    public GoodShareMyFavListTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.store.goodsFavoriteList");
        // The staff ID is read from the current login user when the parameters are built.
        map.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        return map;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        ArrayList<CustomCategoryInfo> arr = new ArrayList<CustomCategoryInfo>();

        if (result != null) {
            // Entries come from the data array, not list; a null result or missing array gives the
            // callback an empty list.
            JSONArray arrJT = result.optJSONArray("data");

            if (arrJT != null) {
                arr.addAll(CustomCategoryInfo.parseGoodMyFavInfosArrWithJSONArr(arrJT));
            }
        }

        getMyFavInfosArrSuccess(arr);
    }

    public abstract void getMyFavInfosArrSuccess(ArrayList<CustomCategoryInfo> arr);
}
