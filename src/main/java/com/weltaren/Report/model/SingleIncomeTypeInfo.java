/*
 * Builds fixed lists of payment-channel rows, each with a drawable icon, a display label and an
 * amount string taken from one key of a JSON summary object. The number and order of rows never
 * depend on the JSON, so a caller can rely on each channel's position; only the amounts change.
 * When the object is null, every amount becomes "0.00".
 */
package com.weltaren.Report.model;

import com.weltaren.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SingleIncomeTypeInfo {
    public String name;
    public String amount;
    /**
     * 0 means no drawable; the total-income row in the per-person list uses it.
     */
    public int icon = 0;
    /**
     * Returns six rows read from the keys wxpay, alipay, xianjin, deposit, shuaka and qita, in
     * that order. A key missing from a non-null object gives "" rather than "0.00", because only
     * the null check supplies the default.
     */
    public static ArrayList<SingleIncomeTypeInfo> getSingleDayIncomeInfosArray(JSONObject jsonObject,Boolean yesterdayIsOn)
    {
        ArrayList<SingleIncomeTypeInfo> singleIncomeTypeInfos = new ArrayList<>();
        {
            SingleIncomeTypeInfo singleIncomeTypeInfo = new SingleIncomeTypeInfo();
            singleIncomeTypeInfo.icon = R.drawable.single_wechat_big;
            // The same null check guards every optString call below, so a null object never
            // reaches optString.
            singleIncomeTypeInfo.amount = (jsonObject == null) ? "0.00" : jsonObject.optString("wxpay");
            // Labels are fixed text in the code and are not read from the JSON.
            singleIncomeTypeInfo.name = "微信";
            singleIncomeTypeInfos.add(singleIncomeTypeInfo);
        }
        {
            SingleIncomeTypeInfo singleIncomeTypeInfo = new SingleIncomeTypeInfo();
            singleIncomeTypeInfo.icon = R.drawable.single_alipay_big;
            singleIncomeTypeInfo.amount = (jsonObject == null) ? "0.00" : jsonObject.optString("alipay");
            singleIncomeTypeInfo.name = "支付宝";
            singleIncomeTypeInfos.add(singleIncomeTypeInfo);
        }
        {
            SingleIncomeTypeInfo singleIncomeTypeInfo = new SingleIncomeTypeInfo();
            singleIncomeTypeInfo.icon = R.drawable.single_cash_big;
            singleIncomeTypeInfo.amount = (jsonObject == null) ? "0.00" : jsonObject.optString("xianjin");
            singleIncomeTypeInfo.name = "现金";
            singleIncomeTypeInfos.add(singleIncomeTypeInfo);
        }
        {
            SingleIncomeTypeInfo singleIncomeTypeInfo = new SingleIncomeTypeInfo();
            singleIncomeTypeInfo.icon = R.drawable.single_deposit_big;
            singleIncomeTypeInfo.amount = (jsonObject == null) ? "0.00" : jsonObject.optString("deposit");
            singleIncomeTypeInfo.name = "储值";
            singleIncomeTypeInfos.add(singleIncomeTypeInfo);
        }
        {
            SingleIncomeTypeInfo singleIncomeTypeInfo = new SingleIncomeTypeInfo();
            singleIncomeTypeInfo.icon = R.drawable.single_card_big;
            singleIncomeTypeInfo.amount = (jsonObject == null) ? "0.00" : jsonObject.optString("shuaka");
            singleIncomeTypeInfo.name = "刷卡";
            singleIncomeTypeInfos.add(singleIncomeTypeInfo);
        }
        {
            SingleIncomeTypeInfo singleIncomeTypeInfo = new SingleIncomeTypeInfo();
            singleIncomeTypeInfo.icon = R.drawable.single_other_big;
            // The last row also becomes "0.00" when yesterdayIsOn is true, even if the object has
            // a qita value. For example, qita "15.00" with yesterdayIsOn true shows "0.00".
            singleIncomeTypeInfo.amount = (yesterdayIsOn || jsonObject == null) ? "0.00" : jsonObject.optString("qita");
            singleIncomeTypeInfo.name = "其他";
            singleIncomeTypeInfos.add(singleIncomeTypeInfo);
        }
        return singleIncomeTypeInfos;
    }

    /**
     * Returns six rows: a total-income row from the amount key with no icon, then the first five
     * channels of getSingleDayIncomeInfosArray in the same order. There is no qita row here, and
     * each channel sits one index later than in the other method.
     */
    public static ArrayList<SingleIncomeTypeInfo> getPersonSingleDayIncomeInfosArray(JSONObject jsonObject)
    {
        ArrayList<SingleIncomeTypeInfo> singleIncomeTypeInfos = new ArrayList<>();

        {
            SingleIncomeTypeInfo singleIncomeTypeInfo = new SingleIncomeTypeInfo();
            // Set to 0, the same as the field default, so this row carries no drawable ID.
            singleIncomeTypeInfo.icon = 0;
            singleIncomeTypeInfo.amount = (jsonObject == null) ? "0.00" : jsonObject.optString("amount");
            singleIncomeTypeInfo.name = "总收入";
            singleIncomeTypeInfos.add(singleIncomeTypeInfo);
        }
        {
            SingleIncomeTypeInfo singleIncomeTypeInfo = new SingleIncomeTypeInfo();
            singleIncomeTypeInfo.icon = R.drawable.single_wechat_big;
            singleIncomeTypeInfo.amount = (jsonObject == null) ? "0.00" : jsonObject.optString("wxpay");
            singleIncomeTypeInfo.name = "微信";
            singleIncomeTypeInfos.add(singleIncomeTypeInfo);
        }
        {
            SingleIncomeTypeInfo singleIncomeTypeInfo = new SingleIncomeTypeInfo();
            singleIncomeTypeInfo.icon = R.drawable.single_alipay_big;
            singleIncomeTypeInfo.amount = (jsonObject == null) ? "0.00" : jsonObject.optString("alipay");
            singleIncomeTypeInfo.name = "支付宝";
            singleIncomeTypeInfos.add(singleIncomeTypeInfo);
        }
        {
            SingleIncomeTypeInfo singleIncomeTypeInfo = new SingleIncomeTypeInfo();
            singleIncomeTypeInfo.icon = R.drawable.single_cash_big;
            singleIncomeTypeInfo.amount = (jsonObject == null) ? "0.00" : jsonObject.optString("xianjin");
            singleIncomeTypeInfo.name = "现金";
            singleIncomeTypeInfos.add(singleIncomeTypeInfo);
        }
        {
            SingleIncomeTypeInfo singleIncomeTypeInfo = new SingleIncomeTypeInfo();
            singleIncomeTypeInfo.icon = R.drawable.single_deposit_big;
            singleIncomeTypeInfo.amount = (jsonObject == null) ? "0.00" : jsonObject.optString("deposit");
            singleIncomeTypeInfo.name = "储值";
            singleIncomeTypeInfos.add(singleIncomeTypeInfo);
        }
        {
            SingleIncomeTypeInfo singleIncomeTypeInfo = new SingleIncomeTypeInfo();
            singleIncomeTypeInfo.icon = R.drawable.single_card_big;
            singleIncomeTypeInfo.amount = (jsonObject == null) ? "0.00" : jsonObject.optString("shuaka");
            singleIncomeTypeInfo.name = "刷卡";
            singleIncomeTypeInfos.add(singleIncomeTypeInfo);
        }

        return singleIncomeTypeInfos;
    }
}
