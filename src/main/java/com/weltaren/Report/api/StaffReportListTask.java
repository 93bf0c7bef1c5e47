/*
 * Requests a staff or shop report list for the logged-in staff member. The parsed
 * StaffReportListInfo rows go to the abstract callback, with bonus, business and re_num strings
 * added for staff lists. isShop decides both the method family and which array, "data" or "list",
 * is read. The keyword and type are also handed to the parser.
 */
package com.weltaren.Report.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Report.model.StaffReportListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class StaffReportListTask extends HttpTask {

    public String keyWord;
    public int type;

    public Boolean isRecommend;
    public Boolean isShop;

    public StaffReportListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // For shops the method comes from type 7 to 11, and any other type leaves it unset.
        // isShop, and isRecommend for staff lists, must be set first because they are unboxed.
        if (isShop) {
            switch (type) {
                case 11:
                    params.put("method", "pos.finance.dayManage");
                    break;
                case 7:
                    params.put("method", "pos.finance.finance_branch");
                    break;
                case 10:
                    params.put("method", "pos.finance.reconcilia_branch");
                    break;
                case 8:
                    params.put("method", "pos.finance.store_deposit");
                    break;
                case 9:
                    params.put("method", "pos.finance.store_point");
                    break;
            }
        } else {
            params.put("method", isRecommend ? "pos.store.lower_level" : "pos.cashier.staff_report");
        }

        params.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        // A null or empty keyWord is sent as an empty string, so the keywords key is always
        // present.
        params.put("keywords", TextUtils.isEmpty(keyWord) ? "" : keyWord);

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<StaffReportListInfo> arrayList = new ArrayList<>();

        if (json != null) {
            JSONArray jsonArray = json.optJSONArray(isShop ? "data" : "list");
            ArrayList<StaffReportListInfo> infos = StaffReportListInfo.parseInfosArrWithJSONArr(jsonArray, keyWord, isShop, type);
            arrayList.addAll(infos);
        }

        // Shop lists and null responses pass empty strings for all three summary values.
        getStaffReportInfosArrSuccess(arrayList, isShop || json == null ? "" : json.optString("bonus"),
                isShop || json == null ? "" : json.optString("business"),
                isShop || json == null ? "" : json.optString("re_num"));
    }


    public abstract void getStaffReportInfosArrSuccess(ArrayList<StaffReportListInfo> infos, String bonus,
                                                       String wealth, String refundCount);

}
