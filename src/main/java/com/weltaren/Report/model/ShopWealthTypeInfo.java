package com.weltaren.Report.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One income or outcome category of the shop finance / reconciliation screens.
 */
public class ShopWealthTypeInfo {
    public String name;
    public String typeID;
    public String type;

    /**
     * Returns an empty list for null input.
     */
    public static ArrayList<ShopWealthTypeInfo> getShopWealthTypeInfosArr(JSONArray array) {
        ArrayList<ShopWealthTypeInfo> infosArr = new ArrayList<>();
        if (array == null) {
            return infosArr;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            ShopWealthTypeInfo info = new ShopWealthTypeInfo();
            info.name = object.optString("name");
            info.typeID = object.optString("type_id");
            info.type = object.optString("income");
            infosArr.add(info);
        }
        return infosArr;
    }
}
