/*
 * Deletes one saved address of the logged-in member: the caller sets addrID, starts the task, and
 * hears back through deleteAddrSuccess once the base task reports success.
 */
package com.weltaren.Address.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract  class GetDeleteAddrTask extends HttpTask {
    /**
     * Must be set before the task starts, because getParams sends it as addr_id.
     */
    public String addrID;
    public GetDeleteAddrTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues=super.getParams();
        contentValues.put("method","b2c.member.del_rec");
        contentValues.put("member_id",ShoppingUserInfo.getLoginUserInfo().memberID);
        contentValues.put("addr_id",addrID);
        contentValues.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask asyncTask, JSONObject rspDataJson) {
        // Only the success path calls the hook, and it always passes true; the response body is
        // not read.
        deleteAddrSuccess(true);
    }

    public abstract void deleteAddrSuccess(Boolean success);
}
