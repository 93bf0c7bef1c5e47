/*
 * Converts a JSON array of stock-count entries into InventoryGoodInfo objects. Display fields
 * (name, barcode, quantities, image, time) and identifiers (product_id, item_id, inventory_id, bn)
 * are read with optString, so absent keys become empty strings. The memo is normalised so it is
 * never null.
 */
package com.weltaren.Inventory.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InventoryGoodInfo {
    public String name;
    public String barCode;
    public String num;
    public String actualNum;
    public String imageURL;
    public String time;

    /**
     * 添加商品所需的数据
     */
    public String productID;
    public String itemID;
    public String inventoryID;
    public String bnCode;
    public String memo;

    public static ArrayList<InventoryGoodInfo> parseInventoryGoodInfosArr(JSONArray response) {
        ArrayList<InventoryGoodInfo> goodInfos = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            JSONObject json = response.optJSONObject(i);
            InventoryGoodInfo goodInfo = new InventoryGoodInfo();
            goodInfo.name = json.optString("name");
            goodInfo.itemID = json.optString("item_id");
            goodInfo.inventoryID = json.optString("inventory_id");
            goodInfo.imageURL = json.optString("image_default");
            goodInfo.bnCode = json.optString("bn");
            goodInfo.barCode = json.optString("barcode");
            goodInfo.actualNum = json.optString("actual_num");
            goodInfo.num = json.optString("num");
            goodInfo.time = json.optString("oper_time");
            goodInfo.productID = json.optString("product_id");
            String temp = json.optString("memo");
            // TextUtils.isEmpty is true for both null and zero length, and either case stores "",
            // so memo always holds a non-null string.
            if(TextUtils.isEmpty(temp)){
                temp = "";
            }
            goodInfo.memo = temp;
                    goodInfos.add(goodInfo);
        }
        return goodInfos;
    }
}
