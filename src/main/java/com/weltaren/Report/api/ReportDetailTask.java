/*
 * Requests an order list for one staff member over a date range. The response is reduced to parsed
 * ReportDetailListInfo rows, the pager's total count, and the business and bonus strings, all
 * handed to the abstract callback.
 */
package com.weltaren.Report.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Report.model.ReportDetailListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ReportDetailTask extends HttpTask {

    public String staffID;
    public String startDate;
    public String endDate;
    public Boolean isRecommend;

    public ReportDetailTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // isRecommend picks the store method over the cashier one. It is a boxed Boolean unboxed
        // here, so it must be set before getParams runs.
        params.put("method", isRecommend ? "pos.store.get_order_list" : "pos.cashier.get_order_list");
        params.put("endtime", endDate);
        params.put("starttime", startDate);
        params.put("staff_id", staffID);

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<ReportDetailListInfo> arrayList = new ArrayList<>();
        String wealth = "0.0";
        String bonus = "0.0";
        int total = 0;
        // With a null response the callback still fires, carrying an empty list, a total of 0 and
        // "0.0" for both sums. A missing pager likewise leaves the total at 0.
        if (json != null) {
            JSONArray arr = json.optJSONArray("list");
            ArrayList<ReportDetailListInfo> arr2 = ReportDetailListInfo.getReportDetailInfosArrWithJSONArr(arr);
            arrayList.addAll(arr2);
            JSONObject pager = json.optJSONObject("pager");
            total = pager != null ? pager.optInt("dataCount") : 0;
            wealth = json.optString("business");
            bonus = json.optString("bonus");
        }
        getReportDetailSuccess(arrayList, total, wealth, bonus);
    }

    public abstract void getReportDetailSuccess(ArrayList<ReportDetailListInfo> infos, int totalAmount, String wealthCount, String bonusCount);
}
