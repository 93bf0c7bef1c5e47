/*
 * Loads the logged-in staff member's withdrawal records. The list array is parsed into
 * WithDrawRecordInfo objects and passed to a subclass with the pager's total count.
 */
package com.weltaren.api.Wealth;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Wealth.model.WithDrawRecordInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WithDrawRecordListTask extends HttpTask {

    public WithDrawRecordListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();
        values.put("method", "pos.store.get_commission");
        // The staff id is the only filter added to the base parameters.
        values.put("staff_id",UserInfo.getLoginUserInfo().staffID);
        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
        if (object != null) {
            // Records are read from the list key, despite the local variable's name.
            JSONArray advlogs = object.optJSONArray("list");
            JSONObject pager = object.optJSONObject("pager");
            // optInt gives 0 when dataCount is missing or not numeric.
            getInfoSuccess(WithDrawRecordInfo.parseWithDrawRecordInfosArr(advlogs), pager.optInt("dataCount"));
        } else {
            // A null reply calls back with an empty list and a zero count.
            getInfoSuccess(new ArrayList<WithDrawRecordInfo>(), 0);
        }
    }

    public abstract void getInfoSuccess(ArrayList<WithDrawRecordInfo> recordInfos, int dataCount);
}
