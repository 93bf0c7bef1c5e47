/*
 * Holds one stock in/out record and parses a JSON array of such records into a list, one object
 * per element in the same order.
 */
package com.weltaren.Home.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InOutListInfo {

    public String bnString; // 单据号
    public String time;
    public String name;
    public String num;
    public String price;
    public String type;
    public String bnCode;

    /**
     * Every field is copied as a string via optString, so missing keys become empty strings;
     * numeric values such as nums and iostock_price are kept as text.
     */
    public static ArrayList<InOutListInfo> parseInoutInfosArrWithJSONArr(JSONArray jsonArray){

        ArrayList<InOutListInfo> currentArr = new ArrayList<InOutListInfo>();

        for (int i = 0; i < jsonArray.length(); i++){

            JSONObject jsonObject = jsonArray.optJSONObject(i);

            InOutListInfo inOutListInfo = new InOutListInfo();
            inOutListInfo.bnString = jsonObject.optString("iostock_bn");
            inOutListInfo.name = jsonObject.optString("name");
            inOutListInfo.num = jsonObject.optString("nums");
            inOutListInfo.price = jsonObject.optString("iostock_price");
            inOutListInfo.type = jsonObject.optString("type");
            inOutListInfo.bnCode = jsonObject.optString("bn");
            inOutListInfo.time = jsonObject.optString("iostock_time");

            currentArr.add(inOutListInfo);
        }

        return currentArr;
    }
}
