/*
 * Requests the before_order list for a staff member in the logged-in user's branch, team-wide or
 * not. It returns the parsed SingleDayListInfo rows, the "returnmoney" string and the pager count.
 */
package com.weltaren.Report.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Report.model.SingleDayListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ReportRefundMoneyTask extends HttpTask {

    public String staffID;
    public Boolean isTeam;

    public ReportRefundMoneyTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "pos.store.before_order");
        params.put("staff_id", staffID);
        params.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        // isTeam is a boxed Boolean unboxed here, so it must be set first; it is sent as the text
        // "true" or "false".
        params.put("is_team", isTeam ? "true" : "false");

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<SingleDayListInfo> infos = new ArrayList<>();
        // refundAmount starts as an empty string and times at 0, and the callback receives these
        // values when the response is null.
        String refundAmount = new String();
        int times = 0;
        if (json != null) {
            JSONObject pager = json.optJSONObject("pager");
            times = pager != null ? pager.optInt("dataCount") : 0;
            refundAmount = json.optString("returnmoney");
            JSONArray arr = json.optJSONArray("list");

            infos.addAll(SingleDayListInfo.getSingleDayListInfoArrWithJSONArr(arr));
        }

        getReportOrderListInfosArrSuccess(infos, refundAmount, times);
    }

    public abstract void getReportOrderListInfosArrSuccess(ArrayList<SingleDayListInfo> infos, String refundAmount, int times);

}
