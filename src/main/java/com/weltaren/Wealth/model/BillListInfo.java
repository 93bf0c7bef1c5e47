/*
 * Turns a JSON array of account ledger entries into display rows, one BillListInfo per element and
 * in the same order. Each row takes its amount from whichever of the income or expense fields is
 * filled and records which one it was.
 */
package com.weltaren.Wealth.model;

import android.text.TextUtils;

import com.lhx.library.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillListInfo {
    public String status;
    public String billImageIcon;
    public String billPrice;
    public Boolean isAdd;
    public String billTitle;
    public String orderID;    //订单号
    public String timeString;

    /**
     * An empty array gives an empty list; missing string keys come through as empty strings, as
     * org.json optString does.
     */
    public static ArrayList<BillListInfo> getBillListInfosArr(JSONArray array) {
        ArrayList<BillListInfo> billListInfosArr = new ArrayList<>();
        JSONObject object = null;
        BillListInfo info = null;

        for (int i = 0; i < array.length(); i++) {
            object = array.optJSONObject(i);

            info = new BillListInfo();
            info.status = object.optString("status");  //状态
            info.billImageIcon = object.optString("img");  //图标
            // Income wins over expense: {"import_money":"","explode_money":"20"} gives billPrice
            // "20" with isAdd false.
            String tempAdd = object.optString("import_money");  //账户加减
            if (TextUtils.isEmpty(tempAdd)) {
                tempAdd = object.optString("explode_money");
            }
            info.billPrice = tempAdd;
            // Tested again on import_money instead of tempAdd, because tempAdd may already hold
            // the expense value.
            info.isAdd = !TextUtils.isEmpty(object.optString("import_money"));
            info.billTitle = object.optString("message");  //标题
            // Falls back to memo when order_id is missing or empty.
            info.orderID = TextUtils.isEmpty(object.optString("order_id")) ? object.optString("memo") : object.optString("order_id");
            // A missing mtime reaches the formatter as 0, because optLong returns 0 then.
            info.timeString = DateUtil.formatTime(object.optLong("mtime"), "yyyy-MM-dd HH:mm:ss");
            billListInfosArr.add(info);
        }
        return billListInfosArr;
    }
}
