/*
 * Requests branch info for the stored account and refreshes the logged-in UserInfo from the whole
 * response. It then parses the "report" array under "pos_staff" into grouped ReportTypeListInfo
 * lists for the abstract callback.
 */
package com.weltaren.Report.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Report.model.ReportTypeListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ReportTypeListTask extends HttpTask {

    public ReportTypeListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "pos.cartweb.branch_info");
        params.put("branch_id", UserInfo.getAccountBranchID(mContext));
        params.put("login_name", UserInfo.getAccountMobile(mContext));
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        // The login user is updated from the response before the report types are parsed. The
        // chained lookups expect pos_staff to be present in the reply.
        UserInfo.setInfo(UserInfo.getLoginUserInfo(), json);
        ArrayList<ArrayList<ReportTypeListInfo>> info = ReportTypeListInfo.parseStaffReportTypeInfosArr(
                json.optJSONObject("pos_staff").optJSONArray("report"));
        getWealthReportTypeFunctionInfosArrSuccess(info);
    }

    public abstract void getWealthReportTypeFunctionInfosArrSuccess(ArrayList<ArrayList<ReportTypeListInfo>> arrayList);
}
