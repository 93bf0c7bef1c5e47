/*
 * Converts a JSON array of per-product report rows into a list of plain string holders, one per
 * element in array order.
 */
package com.weltaren.Report.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportGoodListInfo {
    public String commision;
    public String num;
    public String amount;
    public String name;
    public String refundNum;
    /**
     * A null or empty array yields an empty list. The keys differ from the fields: nums fills num,
     * single_price fills commision and is_return fills refundNum, and each is "" when absent.
     */
    public static ArrayList<ReportGoodListInfo> getReportGoodListInfosArrWithJSONArr(JSONArray dataArr)
    {
        ArrayList<ReportGoodListInfo> reportGoodListInfos = new ArrayList<>();
        if (dataArr == null || dataArr.length() == 0)
        {
            return reportGoodListInfos;
        }
        for (int i = 0 ; i < dataArr.length() ; i++)
        {
            JSONObject json = dataArr.optJSONObject(i);
            ReportGoodListInfo reportGoodListInfo = new ReportGoodListInfo();
            reportGoodListInfo.name = json.optString("name");
            reportGoodListInfo.amount = json.optString("amount");
            reportGoodListInfo.num = json.optString("nums");
            reportGoodListInfo.commision = json.optString("single_price");
            reportGoodListInfo.refundNum = json.optString("is_return");
            reportGoodListInfos.add(reportGoodListInfo);
        }
        return reportGoodListInfos;
    }
}
