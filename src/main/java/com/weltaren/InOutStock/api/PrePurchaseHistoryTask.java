/*
 * Requests the pre-purchase history for the logged-in user's branch, filtered by status. It then
 * passes the parsed rows and the server's total count to getHistoryListArrSuccess.
 */
package com.weltaren.InOutStock.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.InOutStock.model.InOutStockListModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PrePurchaseHistoryTask extends HttpTask {
    /**
     * Sent as check_status without any range check.
     */
    public int status;

    public PrePurchaseHistoryTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "pos.finance.beforePoList");
        params.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        params.put("check_status", status);
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask mTask, JSONObject jsonObject) {
        int count = 0;

        ArrayList<InOutStockListModel> arrayList = new ArrayList<>();
        // A null reply, a missing list or a missing pager leaves the list empty or the count at 0,
        // and the callback still runs in every case.
        if (jsonObject != null){
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray != null){
                // Rows are parsed with type 2, the same type InOutStockListTask uses for the
                // purchase-order list.
                arrayList.addAll(InOutStockListModel.parseInOutStockInfosArr(jsonArray, 2));
            }
            JSONObject pager = jsonObject.optJSONObject("pager");
            if (pager != null){
                count = pager.optInt("dataCount");
            }
        }

        getHistoryListArrSuccess(arrayList,count);
    }

    abstract public void getHistoryListArrSuccess(ArrayList<InOutStockListModel> arrayList, int count);
}
