/*
 * Parses payment methods from JSON and keeps every entry except the one whose app_id is "deposit".
 */
package com.weltaren.Apply.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayMethodInfo {
    public String name;
    public String icon;
    public String methodID;
    public Boolean isSelect = false;



    public static ArrayList<PayMethodInfo> parseInfosArrWithJSONArray(JSONArray arr) {
        ArrayList<PayMethodInfo> infosArr = new ArrayList<>();

        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            PayMethodInfo info = new PayMethodInfo();
            // Selection is set from the raw index before filtering, so if the first entry is
            // "deposit" it is dropped and no kept method starts selected.
            info.isSelect = i == 0;
            info.name = obj.optString("app_display_name");
            info.icon = obj.optString("icon_src");
            info.methodID = obj.optString("app_id");

            if (!info.methodID.equals("deposit"))
                infosArr.add(info);
        }
        return infosArr;
    }
}
