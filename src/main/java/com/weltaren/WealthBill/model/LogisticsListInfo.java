/*
 * Turns a JSON array of tracking entries into a list of content and time pairs, kept in array
 * order.
 */
package com.weltaren.WealthBill.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tracking step of a shipment.
 */
public class LogisticsListInfo {
    public String content;
    public String time;

    /**
     * Returns an empty list for null input.
     */
    public static ArrayList<LogisticsListInfo> parseLogisticsListInfosArr(JSONArray array) {
        ArrayList<LogisticsListInfo> infosArr = new ArrayList<>();
        if (array == null) {
            return infosArr;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            LogisticsListInfo info = new LogisticsListInfo();
            // The server's key is context, which is stored as content. Missing keys become empty
            // strings.
            info.content = object.optString("context");
            info.time = object.optString("time");
            infosArr.add(info);
        }
        return infosArr;
    }
}
