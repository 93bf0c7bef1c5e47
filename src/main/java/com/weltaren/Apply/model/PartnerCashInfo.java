/*
 * Turns a JSON array of partner price options into PartnerCashInfo objects, preselecting the first
 * one so a list built from the result starts with a choice already made.
 */
package com.weltaren.Apply.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartnerCashInfo {
    public String name;
    public String upLevel;
    public String partnerID;
    public String originPrice;
    public Boolean isSelect;
    public Boolean isPartner;


    public static ArrayList<PartnerCashInfo> parseInfosArrWithJSONArr(JSONArray arr) {
        ArrayList<PartnerCashInfo> infosArr = new ArrayList<>();

        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            PartnerCashInfo info = new PartnerCashInfo();
            info.name = obj.optString("name");
            info.upLevel = obj.optString("up_level");
            info.partnerID = obj.optString("partner_id");
            info.originPrice = obj.optString("price");
            // Only index 0 starts selected; an empty array gives an empty list with nothing
            // selected.
            info.isSelect = i == 0;
            // optString yields "" for a missing key, so an absent "is_partner" reads as false;
            // only the exact string "1" counts as true.
            info.isPartner = obj.optString("is_partner").equals("1");
            infosArr.add(info);
        }

        return infosArr;
    }
}
