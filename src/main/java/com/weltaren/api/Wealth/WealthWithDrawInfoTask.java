/*
 * Requests withdrawal notice data for the logged-in staff member and passes the raw data array to
 * a subclass without parsing it.
 */
package com.weltaren.api.Wealth;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WealthWithDrawInfoTask extends HttpTask {

    public WealthWithDrawInfoTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();
        values.put("method", "pos.store.withdrawalNotice");
        values.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
        // The array passed on is null when the reply is null or has no data array, so the callback
        // must allow for null.
        JSONArray array = object != null ? object.optJSONArray("data") : null;
        getNoticeInfoSuccess(array);
    }

    public abstract void getNoticeInfoSuccess(JSONArray noticeArr);
}
