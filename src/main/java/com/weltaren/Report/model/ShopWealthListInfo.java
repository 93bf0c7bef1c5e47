/*
 * Maps a JSON array of shop finance records to display rows. With incomeType true, a fixed set of
 * keys is read and type is ignored. Otherwise type picks, field by field, which key supplies the
 * ID, title, remark, time, icon, amount and sign flag.
 */
package com.weltaren.Report.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopWealthListInfo {

    public String financeID; //财务ID
    public String typeName; //账单标题
    public String remark;
    public String time;
    public String icon;
    public String number;
    public String type;
    public Boolean canCancel; //是否可取消

    /**
     * Returns an empty list for null or empty input. In the income path, icon and canCancel stay
     * null.
     */
    public static ArrayList<ShopWealthListInfo> getShopWealthListInfosArr(JSONArray dataArr,int type,Boolean incomeType)
    {

        ArrayList<ShopWealthListInfo> shopWealthListInfos = new ArrayList<>();
        if (dataArr == null || dataArr.length() == 0) return shopWealthListInfos;
        for (int i = 0 ; i < dataArr.length();i++)
        {
            JSONObject json = dataArr.optJSONObject(i);
            ShopWealthListInfo shopWealthListInfo = new ShopWealthListInfo();
            if (incomeType)
            {
                shopWealthListInfo.number = json.optString("amount");
                shopWealthListInfo.time = json.optString("create_time");
                shopWealthListInfo.remark = json.optString("memo");
                shopWealthListInfo.financeID = json.optString("id");
                shopWealthListInfo.typeName = json.optString("status_txt");
                shopWealthListInfo.type = json.optString("type");

            }
            else
            {
                // Only type 7 reads finance_id; every other type, 10 included, reads
                // reconcilia_id.
                shopWealthListInfo.financeID = json.optString((type == 7)?"finance_id":"reconcilia_id");
                // Types 7 and 10 read type_name, type 2 reads message, and any other type, such as
                // 8 or 9, reads account.
                shopWealthListInfo.typeName = (type == 7 || type == 10) ? json.optString("type_name") : ((type == 2) ? json .optString("message") : json.optString("account")) ;
                if (type == 7 || type == 10){
                    shopWealthListInfo.remark = json.optString("remark");
                    shopWealthListInfo.type= json.optString("income");
                }
                else if (type == 8)
                {
                    String orderID = json.optString("order_id");
                    if (TextUtils.isEmpty(orderID))
                    {
                        shopWealthListInfo.remark = json.optString("memo");
                    }
                    else
                    {
                        shopWealthListInfo.remark = orderID;
                    }
                    // The flag is "0" when the amount text holds a minus sign and "1" otherwise;
                    // for example, "-12.50" gives "0" and "30.00" gives "1".
                    shopWealthListInfo.type= json.optString("money").contains("-") ? "0" : "1";
                }
                else
                {
                    shopWealthListInfo.remark = json.optString("reason");
                    shopWealthListInfo.type= json.optString("point").contains("-") ? "0" : "1";
                }
                // Types 7 and 10 read createtime, type 8 reads mtime, and all others read addtime.
                shopWealthListInfo.time = json.optString((type == 7 || type == 10) ? "createtime" : (type == 8 ? "mtime" : "addtime"));
                shopWealthListInfo.icon = json.optString((type == 7 || type == 10)? "icon" : "image");
                // The amount comes from point only for type 9, and from money for every other
                // type.
                shopWealthListInfo.number = json.optString((type == 9) ? "point" : "money");
                // True only for the exact string "true"; a missing key gives "" and so false.
                shopWealthListInfo.canCancel = json.optString("repeal").equals("true") ? true : false;
            }
            shopWealthListInfos.add(shopWealthListInfo);
        }
        return shopWealthListInfos;
    }
}
