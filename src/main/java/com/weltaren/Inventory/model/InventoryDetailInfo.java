/*
 * Builds one inventory-detail record from a response with three parts: a "detail" object for
 * header fields, an "items" array passed to InventoryDetailGoodInfo.parseGoodInfosArr for the item
 * list, and a "total" object for summed quantities and the value difference. The fields under the
 * 无需显示部分 comment are parsed the same way as the displayed ones.
 */
package com.weltaren.Inventory.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InventoryDetailInfo {

    // 内容信息 //
    public String listID;
    public String name;
    public String date;
    public String branch;
    public String bnCode;

    public ArrayList<InventoryDetailGoodInfo> goodInfos;

    public String ajaxParams;

    public String opName;
    public String accountNum;

    public String actualNum;

    public String singleNum;

    public String shortPrice;
    public Boolean isShort;

    /**
     * 无需显示部分
     */
    public String type;

    public int status;

    public String memo;

    public String branchID;

    public String pos;

    public String inventoryChecker;

    public String secondChecker;

    public String financeDept;

    public String warehousingDept;

    public static InventoryDetailInfo parseInventoryDetailInfo(JSONObject response) {

        InventoryDetailInfo info = new InventoryDetailInfo();
        // A null response returns an object with every field at its default (null strings, null
        // list, status 0). A non-null response must carry "detail", "items" and "total", because
        // their results are dereferenced directly.
        if (response != null) {
            JSONObject jsonDetail = response.optJSONObject("detail");
            info.listID = jsonDetail.optString("inventory_id");
            info.name = jsonDetail.optString("inventory_name");
            info.bnCode = jsonDetail.optString("inventory_bn");
            info.date = jsonDetail.optString("inventory_date");

            info.branch = jsonDetail.optString("branch_name");

            JSONArray jsonItems = response.optJSONArray("items");

            info.goodInfos = InventoryDetailGoodInfo.parseGoodInfosArr(jsonItems);


            info.ajaxParams = response.optString("ajaxParams");

            info.type = jsonDetail.optString("inventory_type");

            // optInt yields 0 when confirm_status is absent or not numeric.
            info.status = jsonDetail.optInt("confirm_status");
            info.memo = jsonDetail.optString("memo");
            info.branchID = jsonDetail.optString("branch_id");
            info.pos = jsonDetail.optString("pos");
            info.inventoryChecker = jsonDetail.optString("inventory_checker");
            info.secondChecker = jsonDetail.optString("second_checker");
            info.financeDept = jsonDetail.optString("finance_dept");
            info.warehousingDept = jsonDetail.optString("warehousing_dept");
            info.opName = jsonDetail.optString("op_name");

            // The item count as text, e.g. three entries in "items" give "3".
            info.singleNum = String.valueOf(info.goodInfos.size());

            JSONObject jsonTotal = response.optJSONObject("total");
            info.actualNum = jsonTotal.optString("actual_num");
            info.accountNum = jsonTotal.optString("accounts_num");

            info.shortPrice = jsonTotal.optString("shortage_over_price");

            // Uses the same minus-sign test as each item, but on the total shortage_over_price, so
            // a total of "-12.50" marks the whole record as short.
            info.isShort = info.shortPrice.contains("-");
        }

        return info;

    }
}
