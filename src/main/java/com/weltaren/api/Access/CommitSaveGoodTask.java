/*
 * Sends the goods of infosArr to be stored at the logged-in branch for the current member. All of
 * them travel as one JSON array string in the goods parameter, and success is reported to the
 * subclass.
 */
package com.weltaren.api.Access;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores (存货) the goods of infosArr at the branch.
 */
public abstract class CommitSaveGoodTask extends HttpTask {

    /**
     * Must be non-null before start, because getParams loops over it directly.
     */
    public ArrayList<RequireGoodInfo> infosArr;

    public CommitSaveGoodTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "pos.store.access_goods_save");
        UserInfo userInfo = UserInfo.getLoginUserInfo();
        params.put("branch_id", userInfo.branchID);
        params.put("staff_id", userInfo.staffID);
        params.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
        JSONArray goodsArr = new JSONArray();
        for (int i = 0; i < infosArr.size(); i++) {
            RequireGoodInfo info = infosArr.get(i);
            JSONObject object = new JSONObject();
            // If one put throws, that object stays partly filled but is still added. The array
            // keeps one entry per item, in list order.
            try {
                object.put("product_id", info.productID);
                object.put("bn", info.bnCode);
                object.put("name", info.name);
                object.put("barcode", info.barCode);
                object.put("num", info.quantity);
                object.put("image_default", info.imageURL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            goodsArr.put(object);
        }
        // Sent as the array's JSON text, e.g. [{"product_id":"…","num":2}]. An empty list gives
        // [].
        params.put("goods", goodsArr.toString());
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        // Only success calls saveGoodResult, and always with true.
        saveGoodResult(true);
    }

    public abstract void saveGoodResult(Boolean success);
}
