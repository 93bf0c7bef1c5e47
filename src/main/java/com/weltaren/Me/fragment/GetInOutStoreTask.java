/*
 * Builds a "pos.cashier.iostocks_list" request for the logged-in user's branch, with optional bn,
 * start and end filters. It parses the response's pager count and list, then hands both to the
 * abstract callback that subclasses implement.
 */
package com.weltaren.Me.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Home.model.InOutListInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetInOutStoreTask extends HttpTask {

    /**
     * The time strings have "00:00:00" appended with no separator, so a caller must include any
     * needed separator. Both the start and the end use midnight.
     */
    public String startTime;
    public String endTime;

    public String bnCode;

    public GetInOutStoreTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();
        values.put("method", "pos.cashier.iostocks_list");
        values.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        // Null or empty filters are left out of the request entirely.
        if (!TextUtils.isEmpty(bnCode)) {
            values.put("bn", bnCode);
        }

        if (!TextUtils.isEmpty(startTime)) {
            values.put("starttime", startTime + "00:00:00");
        }

        if (!TextUtils.isEmpty(endTime)) {
            values.put("endtime", endTime + "00:00:00");
        }
        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask httpAsyncTask, JSONObject jsonResult) {
        ArrayList<InOutListInfo> infosArr = new ArrayList<InOutListInfo>();
        int count = 0;
        // A null result still reaches the callback, with an empty list and a count of 0.
        if (jsonResult != null) {
            JSONObject pagerInfo = jsonResult.optJSONObject("pager");
            count = pagerInfo.optInt("dataCount");
            infosArr.addAll(InOutListInfo.parseInoutInfosArrWithJSONArr(jsonResult.optJSONArray("list")));
        }
        getInOutListInfosArrSuccess(infosArr, count);
    }

    public abstract void getInOutListInfosArrSuccess(ArrayList<InOutListInfo> infosArr, int dataCount);
}
