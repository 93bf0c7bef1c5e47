/*
 * Requests one page type's list of shop finance records for a branch and summarises the response.
 * getParams picks the method and the names of the type and date keys from isSingleIncome and
 * pageType. onSuccess reads summary fields whose keys also depend on pageType and saves "fintime"
 * to preferences. It then passes everything, with the parsed ShopWealthListInfo rows, to the
 * abstract callback. isSingleIncome must be set before either method runs, since both unbox it.
 */
package com.weltaren.Report.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Report.model.ShopWealthListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.CacheUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ReportShopWealthListTask extends HttpTask {

    public String branchID;
    public String startTime;
    public String endTime;
    public int pageType;
    public int type;
    public Boolean isSingleIncome;

    public ReportShopWealthListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // When isSingleIncome is true, pageType and type are not used for the method or type keys.
        // Otherwise pageTypes 7, 8, 9 and 10 each pick one list method, and any other value sends
        // no method.
        if(isSingleIncome) {
            params.put("method", "pos.finance.dayManageList");
        } else {
            if(pageType == 7) {
                params.put("method", "pos.finance.finance_list");
            } else if(pageType == 8) {
                params.put("method", "pos.finance.store_deposit_list");
            } else if(pageType == 9) {
                params.put("method", "pos.finance.store_point_list");
            } else if(pageType == 10) {
                params.put("method", "pos.finance.reconcilia_list");
            }
            // type goes under "income" for pages 7 and 10 and under "type" for page 8; it is not
            // sent for page 9.
            if(pageType == 7 || pageType == 10) {
                params.put("income", type);
            } else if(pageType == 8) {
                params.put("type", type);
            }
        }
        params.put("branch_id", branchID);
        // Pages 7 and 10 use starttime and endtime, while the single-day list and every other page
        // use start and end. Empty dates are left out entirely.
        if (!TextUtils.isEmpty(startTime)) {
            if (isSingleIncome) {
                params.put("start", startTime);
            } else {
                if (pageType == 7 || pageType == 10) {
                    params.put("starttime", startTime);
                } else {
                    params.put("start", startTime);
                }
            }
        }

        if (!TextUtils.isEmpty(endTime)) {
            if (isSingleIncome) {
                params.put("end", endTime);
            } else {
                if (pageType == 7 || pageType == 10) {
                    params.put("endtime", endTime);
                } else {
                    params.put("end", endTime);
                }
            }
        }

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<ShopWealthListInfo> infos = new ArrayList<>();
        String branchName = new String();
        int tololAmount = 0;
        String totleRate = new String();
        String totleRecharge = new String();
        String totleCost = new String();
        String totleLeave = new String();
        if (json != null) {
            // The summary keys shift with pageType. Page 8 reads goods_point, remain_money,
            // import_money and explode_money, while page 10 reads goods_point, remain, income and
            // outcome.
            if (!isSingleIncome) {
                branchName = json.optString("branch_name");
                totleRate = json.optString(pageType == 7 ? "rate" : "goods_point");
                totleLeave = json.optString(pageType == 7 ? "grossprofit" : (pageType == 8 ? "remain_money" : (pageType == 9 ? "cup_point" : "remain")));
                totleRecharge = json.optString(pageType == 7 || pageType == 10? "income" : (pageType == 9 ? "total_point" : "import_money"));
                totleCost = json.optString(pageType == 7 || pageType == 10 ? "outcome" : (pageType == 9 ? "freeze_point" : "explode_money"));
                String time = json.optString("fintime");
                // fintime is stored in preferences under "wealthTime", so it persists beyond this
                // request.
                CacheUtil.savePrefs(mContext, "wealthTime", time);
            }
            JSONObject pager = json.optJSONObject("pager");
            tololAmount = pager.optInt("dataCount");
            JSONArray arr = json.optJSONArray("list");
            infos.addAll(ShopWealthListInfo.getShopWealthListInfosArr(arr, pageType, isSingleIncome));
        }

        getWealthListSuccess(infos, tololAmount, branchName, totleRate, totleRecharge, totleCost, totleLeave);
    }

    public abstract void getWealthListSuccess(ArrayList<ShopWealthListInfo> infos, int tolalAmount, String branchNam, String totleRate, String totleRecharge,
                                              String totleCost, String totleLeave);
}
