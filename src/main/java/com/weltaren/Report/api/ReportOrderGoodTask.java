/*
 * Fetches the goods of one order, sending isreturn as "true" or "false" and an optional keyword
 * filter. The parsed ReportGoodListInfo rows and the "re_number", "amount" and "bonus" strings are
 * passed to the abstract callback.
 */
package com.weltaren.Report.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Report.model.ReportGoodListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ReportOrderGoodTask extends HttpTask {

    public Boolean isRecommend;
    public String orderID;
    public Boolean isRefund;
    public String keyWord;

    public ReportOrderGoodTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // isRecommend and isRefund are both boxed and unboxed here, so each must be set before
        // getParams runs. keywords is sent only when non-empty.
        params.put("method", isRecommend ? "pos.store.get_order_goods" : "pos.cashier.get_order_goods");
        params.put("order_id", orderID);
        params.put("isreturn", isRefund ? "true" : "false");
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("keywords", keyWord);
        }
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<ReportGoodListInfo> arrayList = new ArrayList<>();
        String num = "0.0";
        String wealth = "0.0";
        String bonus = "0.0";

        // A null response yields an empty list and "0.0" for count, amount and bonus. Otherwise
        // optString returns an empty string for any absent key.
        if (json != null) {
            JSONArray arr = json.optJSONArray("list");
            arrayList.addAll(ReportGoodListInfo.getReportGoodListInfosArrWithJSONArr(arr));

            num = json.optString("re_number");
            wealth = json.optString("amount");
            bonus = json.optString("bonus");
        }

        getReportOrderGoodInfosArrSuccess(arrayList, num, wealth, bonus);
    }


    public abstract void getReportOrderGoodInfosArrSuccess(ArrayList<ReportGoodListInfo> infos, String num, String wealth, String bonus);
}
