/*
 * Converts a JSON array of one day's order rows into plain string holders, one per element in
 * array order.
 */
package com.weltaren.Report.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleDayListInfo {
    public SingleDayListInfo()
    {

    }
    public String orderID;
    public String money;
    public String refundStatus;
    public String  totalAmount;
    public String refundCount;
    public String totalCount;

    /**
     * A null or empty array gives an empty list. The keys do not match the field names: get_report
     * fills money, ship_status fills refundStatus, nums fills totalCount and re_number fills
     * refundCount. A missing key gives "".
     */
    public static ArrayList<SingleDayListInfo> getSingleDayListInfoArrWithJSONArr(JSONArray singleDayListJsonArr)
    {
        ArrayList<SingleDayListInfo> singleDayListInfos =  new ArrayList<>();
        if (singleDayListJsonArr == null || singleDayListJsonArr.length() == 0) {return singleDayListInfos;}
        for (int i = 0 ; i < singleDayListJsonArr.length() ; i++)
        {
            JSONObject json = singleDayListJsonArr.optJSONObject(i);
            SingleDayListInfo singleDayListInfo = new SingleDayListInfo();
            singleDayListInfo.orderID = json.optString("order_id");
            singleDayListInfo.money = json.optString("get_report");
            singleDayListInfo.refundStatus = json.optString("ship_status");
            singleDayListInfo.totalAmount = json.optString("total_amount");
            singleDayListInfo.totalCount = json.optString("nums");
            singleDayListInfo.refundCount = json.optString("re_number");
            singleDayListInfos.add(singleDayListInfo);
        }
        return singleDayListInfos;
    }

}
