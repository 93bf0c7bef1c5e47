/*
 * Builds the request that adds or renames a custom goods category and reports success to an
 * abstract callback the caller implements. Set name, and cateID when editing an existing category,
 * before the request builds its parameters.
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class AddModifyCategoryTask extends HttpTask {

    public String name;
    public String cateID;

    public AddModifyCategoryTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.cashier.add_goods_type");
        map.put("name", name);
        // Only a non-empty cateID is sent as tid, so a null or empty cateID sends no tid at all
        // and the request carries just the name and staff ID.
        if(!TextUtils.isEmpty(cateID))
        {
            map.put("tid", cateID);
        }
        map.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        return map;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        addModifyCategoryResult(true);
    }

    public abstract void addModifyCategoryResult(Boolean s);
}
