/*
 * Builds the payment-method rows shown in lists from two kinds of input. getPayMethodInfoBy takes
 * one of the int constants and fills the title, subtitle, icon and a payID string; the local and
 * filter lists use it. getPayMethodInfoByTypeString takes a numeric code string, such as those in
 * the user's payMethodString, and maps it to a title, an icon and an int constant; the user,
 * recharge and order lists use it. The two code sets differ: string "5" is DEPOSIT (4) and "6" is
 * ALIPAY_PAY (6). Every row starts with isSelect false.
 */
package com.weltaren.Me.model;

import android.text.TextUtils;

import com.weltaren.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayMethodListInfo {
    public static final int CASH_PAY = 0;//现金支付
    public static final int WECHAT_SCAN_PAY = 1;//微信扫码支付
    public static final int WECHAT_PAY = 2;//微信
    public static final int ALIPAY = 3;//支付宝
    public static final int DEPOSIT = 4;//预存款
    public static final int CARD_APY = 5;//刷卡
    public static final int ALIPAY_PAY = 6;//支付宝支付
    public static final int ALI_SCAN_PAY=7;//支付宝扫码支付


    /**
     * Boxed Boolean; both factory methods set it to false, so rows they build never leave it null.
     */
    public Boolean isSelect;
    public int type;
    public int drawable;
    public String title;
    public String subTitle;
    /**
     * Set only by getPayMethodInfoBy; rows built from string codes leave payID and subTitle null.
     */
    public String payID;//选项标示


    /**
     * Returns two sections: cash and the QR table card first, then WeChat, Alipay, stored value
     * and card.
     */
    public static ArrayList<ArrayList<PayMethodListInfo>> getLocalPayInfosArr(){
        ArrayList<ArrayList<PayMethodListInfo>> infosArr = new ArrayList<>();
        ArrayList<PayMethodListInfo> infoArr = new ArrayList<>();
        infoArr.add(getPayMethodInfoBy(CASH_PAY));
        infoArr.add(getPayMethodInfoBy(WECHAT_SCAN_PAY));
        infosArr.add(infoArr);
        infoArr = new ArrayList<>();
        infoArr.add(getPayMethodInfoBy(WECHAT_PAY));
        infoArr.add(getPayMethodInfoBy(ALIPAY));
        infoArr.add(getPayMethodInfoBy(DEPOSIT));
        infoArr.add(getPayMethodInfoBy(CARD_APY));
        infosArr.add(infoArr);
        return infosArr;
    }

    /**
     * Returns one flat list in a fixed order: WeChat, Alipay, cash, stored value, card.
     */
    public static ArrayList<PayMethodListInfo> getFilterInfosArr(){
        ArrayList<PayMethodListInfo> payMethodListInfos = new ArrayList<>();
        payMethodListInfos.add(getPayMethodInfoBy(WECHAT_PAY));
        payMethodListInfos.add(getPayMethodInfoBy(ALIPAY));
        payMethodListInfos.add(getPayMethodInfoBy(CASH_PAY));
        payMethodListInfos.add(getPayMethodInfoBy(DEPOSIT));
        payMethodListInfos.add(getPayMethodInfoBy(CARD_APY));
        return payMethodListInfos;
    }

    /**
     * Splits the logged-in user's comma-separated code string and maps each code in order; a null
     * or empty string gives an empty list. When isRemoveDeposit is true the deposit code "5" is
     * dropped, so "2,5,4" yields cash and then WeChat.
     */
    public static ArrayList<PayMethodListInfo> getUserPayInfosArr(Boolean isRemoveDeposit){
        if (TextUtils.isEmpty(UserInfo.getLoginUserInfo().payMethodString)){
            return new ArrayList<>();
        }
        List<String> payStringArr = Arrays.asList(UserInfo.getLoginUserInfo().payMethodString.split(","));
        ArrayList<PayMethodListInfo> infosArr = new ArrayList<>();
        for (int i = 0; i < payStringArr.size(); i++) {
            String typeStr = payStringArr.get(i);
            if (!isRemoveDeposit || !typeStr.equals("5")) {
                infosArr.add(getPayMethodInfoByTypeString(typeStr));
            }
        }
        return infosArr;
    }
    /**
     * Recharge offers WeChat, Alipay, WeChat scan and Alipay scan, in that order.
     */
    public static ArrayList<PayMethodListInfo> getRechargePayInfosArr(){
        ArrayList<PayMethodListInfo> payMethodListInfos = new ArrayList<>();
        payMethodListInfos.add(getPayMethodInfoByTypeString("4"));
        payMethodListInfos.add(getPayMethodInfoByTypeString("6"));
        payMethodListInfos.add(getPayMethodInfoByTypeString("1"));
        payMethodListInfos.add(getPayMethodInfoByTypeString("7"));
        return payMethodListInfos;
    }

    /**
     * Order payments put deposit, cash and card between the online methods: WeChat, Alipay,
     * deposit, cash, card, WeChat scan, Alipay scan.
     */
    public static ArrayList<PayMethodListInfo> getOrderGoodPayInfosArr(){
        ArrayList<PayMethodListInfo> payMethodListInfos = new ArrayList<>();
        payMethodListInfos.add(getPayMethodInfoByTypeString("4"));
        payMethodListInfos.add(getPayMethodInfoByTypeString("6"));
        payMethodListInfos.add(getPayMethodInfoByTypeString("5"));
        payMethodListInfos.add(getPayMethodInfoByTypeString("2"));
        payMethodListInfos.add(getPayMethodInfoByTypeString("3"));
        payMethodListInfos.add(getPayMethodInfoByTypeString("1"));
        payMethodListInfos.add(getPayMethodInfoByTypeString("7"));
        return payMethodListInfos;
    }

    static PayMethodListInfo getPayMethodInfoByTypeString(String typeString) {
        PayMethodListInfo listInfo = new PayMethodListInfo();
        listInfo.isSelect = false;
        // A code with no case gives a row with a null title, drawable 0 and type 0, which equals
        // CASH_PAY.
        switch (typeString){
            case "1":
                listInfo.title = "微信扫码付";//主扫
                listInfo.type = WECHAT_SCAN_PAY;
                listInfo.drawable = R.drawable.we_chat_scan_pay;
                break;
            case "2":
                listInfo.title = "现金";
                listInfo.drawable = R.drawable.pay_cash_icon;
                listInfo.type = CASH_PAY;
                break;
            case "3":
                listInfo.title = "刷卡";
                listInfo.drawable = R.drawable.pay_card;
                listInfo.type = CARD_APY;
                break;
            case "4":
                listInfo.title = "微信";
                listInfo.drawable = R.drawable.we_chat_pay;
                listInfo.type = WECHAT_PAY;
                break;
            case "6":
                listInfo.title = "支付宝";
                listInfo.drawable = R.drawable.pay_alipay;
                listInfo.type = ALIPAY_PAY;
                break;
            case "5":
                listInfo.title = "预存款";
                listInfo.drawable = R.drawable.bill_deposit;
                listInfo.type = DEPOSIT;
                break;
            case "7":
                listInfo.title = "支付宝扫码付";
                listInfo.drawable = R.drawable.pay_alipay_scan_pay;
                listInfo.type = ALI_SCAN_PAY;
                break;
        }
        return listInfo;
    }


    static PayMethodListInfo getPayMethodInfoBy(int type){
        PayMethodListInfo listInfo = new PayMethodListInfo();
        listInfo.type = type;
        listInfo.isSelect = false;
        // ALIPAY_PAY and ALI_SCAN_PAY have no case here, so rows built for them keep a null title,
        // subtitle and payID.
        switch (listInfo.type){
            case WECHAT_SCAN_PAY:
                listInfo.title = "二维码台卡";
                listInfo.subTitle = "支持顾客微信、支付宝扫码";
                listInfo.drawable = R.drawable.pay_qrcode;
                listInfo.payID = "card";
                break;
            case CASH_PAY:
                listInfo.title = "现金";
                listInfo.subTitle = "管理现金记账";
                listInfo.drawable = R.drawable.pay_cash;
                listInfo.payID = "xianjin";
                break;
            case WECHAT_PAY:
                listInfo.title = "微信";
                listInfo.subTitle = "主扫付款码，二维码被扫";
                listInfo.drawable = R.drawable.pay_wechat;
                listInfo.payID = "wxcardpay";
                break;
            case ALIPAY:
                listInfo.title = "支付宝";
                listInfo.subTitle = "主扫付款码，二维码被扫";
                listInfo.drawable = R.drawable.pay_alipay;
                listInfo.payID = "alicardpay";
                break;
            case DEPOSIT:
                listInfo.title = "储值";
                listInfo.subTitle = "会员储值余额支付";
                listInfo.drawable = R.drawable.pay_deposit;
                listInfo.payID = "deposit";
                break;
            case CARD_APY:
                listInfo.title = "刷卡";
                listInfo.subTitle = "在物料商城订购POS机";
                listInfo.drawable = R.drawable.pay_card;
                listInfo.payID = "shuaka";
                break;
        }
        return listInfo;
    }
}
