/*
 * Loads one staff member's orders for a single day, optionally narrowed to one order id. The
 * parsed SingleDayListInfo rows and the pager's data count are returned through the abstract
 * callback.
 */
package com.weltaren.Report.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Report.model.SingleDayListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ReportOrderListTasl extends HttpTask {

    public String staffID;
    public Boolean isRecommend;
    public String date;
    public String keyWord;

    public ReportOrderListTasl(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", isRecommend ? "pos.store.get_order" : "pos.cashier.get_order");
        params.put("staff_id", staffID);
        // The same date is sent as both endtime and starttime, so the range covers one day. A
        // non-empty keyWord is sent as order_id.
        params.put("endtime", date);
        params.put("starttime", date);
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("order_id", keyWord);
        }

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<SingleDayListInfo> arrayList = new ArrayList<>();
        int total = 0;
        // On a null response or a missing pager the total stays 0, and a null response also leaves
        // the list empty.
        if (json != null) {
            JSONArray arr = json.optJSONArray("list");
            arrayList.addAll(SingleDayListInfo.getSingleDayListInfoArrWithJSONArr(arr));

            JSONObject pager = json.optJSONObject("pager");
            total = pager != null ? pager.optInt("dataCount") : 0;
        }
        getReportOrderListInfosArrSuccess(arrayList, total);
    }

    public abstract void getReportOrderListInfosArrSuccess(ArrayList<SingleDayListInfo> arrayList, int total);

}
