/*
 * Turns a JSON array of staff application records into a list of plain objects, one per element
 * and in array order, copying the text fields, formatting the creation time as a year-month-day
 * date and mapping the textual "type" onto one of three status codes.
 */
package com.weltaren.Me.model;

import com.lhx.library.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyStaffListInfo {

    /**
     * Status codes kept in status; only "fail" and "success" get their own code, and every other
     * type value becomes LOADING.
     */
    public static final int FAIL = 0x01;
    public static final int SUCCESS = 0x02;
    public static final int LOADING = 0x03;

    public String account;
    public String name;
    public String memo;
    public String time;
    public int status;
    public String statusText;

    public static ArrayList<ApplyStaffListInfo> parseInfosArrWithJSONArr(JSONArray jsonArray) {

        ArrayList<ApplyStaffListInfo> list = new ArrayList<>();

        for (int i=0;i<jsonArray.length();i++) {

            JSONObject jsonObject = jsonArray.optJSONObject(i);

            ApplyStaffListInfo info = new ApplyStaffListInfo();

            info.account = jsonObject.optString("login_name");
            info.name = jsonObject.optString("staff_name");
            info.statusText = jsonObject.optString("type_txt");
            info.memo = jsonObject.optString("memo");
            info.time = DateUtil.formatTime(jsonObject.optLong("ctime"),"yyyy-MM-dd");

            // optString gives an empty string when "type" is absent, so a record without a type
            // ends up as LOADING.
            String typeInt = jsonObject.optString("type");
            if (typeInt.equals("fail")) info.status = FAIL;
            else if (typeInt.equals("success")) info.status = SUCCESS;
            else info.status = LOADING;

            list.add(info);
        }
        return list;
    }
}
