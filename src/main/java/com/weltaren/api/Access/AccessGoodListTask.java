/*
 * Requests one page of stored-goods records for the logged-in branch and the selected member, then
 * hands the parsed list and a total to the subclass. getParams adds the method, type, branch and
 * member to HttpTask's page parameter. onSuccess receives only the data object of a successful
 * reply.
 */
package com.weltaren.api.Access;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.AccessGood.model.AccessGoodInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the stored (寄存) goods of the branch. type 1 is the stock list, 2 the pick-up records and
 * 3 the store records.
 */
public abstract class AccessGoodListTask extends HttpTask {

    /**
     * Set this before start. If left unset, 0 is sent.
     */
    public int type;

    public AccessGoodListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "pos.store.access_goods_list");
        params.put("type", type);
        // Both login singletons must already be set when the params are built.
        params.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        params.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
        return params;
    }

    /**
     * total comes from pager.dataCount; a missing "list" gives an empty list and 0.
     */
    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<AccessGoodInfo> infosArr = new ArrayList<>();
        int total = 0;
        if (json != null) {
            JSONArray listArr = json.optJSONArray("list");
            if (listArr != null) {
                infosArr.addAll(AccessGoodInfo.parseGoodInfosArrBy(listArr));
                JSONObject pager = json.optJSONObject("pager");
                // Without a pager, the total is this page's size: 12 items and no pager give 12.
                // If "list" is missing, the pager is not read at all.
                total = pager == null ? listArr.length() : pager.optInt("dataCount");
            }
        }
        getAccessGoodInfoSuccess(infosArr, total);
    }

    public abstract void getAccessGoodInfoSuccess(ArrayList<AccessGoodInfo> infos, int total);
}
