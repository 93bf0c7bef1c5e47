/*
 * Builds the home screen's grid of entries from a server JSON payload and from fixed presets.
 * getHomeInfoByJSONArr turns an array of rows into a list of rows of items. It maps each entry's
 * "url" string to one of the integer type constants, then pads every non-empty row up to a
 * multiple of three with blank placeholders made by getHomeInfoByType. Items built from JSON carry
 * a title and image from the payload, while presets from getHomeInfoByType carry a fixed title and
 * a drawable resource instead.
 */
package com.weltaren.Home.model;

import com.weltaren.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeItemInfo {

    /**
     * Type tags stored in type and compared by value; each constant has a distinct number, which
     * the switch in getHomeInfoByType relies on, since duplicate case labels would not compile.
     */
    public static final int MEMBER_LOGIN = 0;//会员登录
    public static final int SAVE_GET_GOOD = 5;//存取货
    public static final int MY_MEMBER = 19;//我的会员
    public static final int REFUND = 4;//退货
    public static final int ACTIVITY = 3;//活动
    public static final int HISTORYORDER = 20;//历史订单
    public static final int BECOME_MEMBER = 6;//会员录入
    public static final int INVENTORY = 7;//盘点
    public static final int CHECKOUT = 8;//核销
    public static final int COLLEGE = 11;//大学
    public static final int SHOP = 10;//商城
    public static final int CATEGORY_MANAGER = 13;//分类管理
    public static final int POINT = 14;//积分兑换
    public static final int UNFREEZE = 15;//仓库解冻
    public static final int REQUIRE = 16;//要货
    public static final int WAITPAY = 17;//部分付款
    public static final int BLANK = 18;
    public static final int GOODSHARE = 22;
    public static final int ORDERMANAGE = 23;
    public static final int RECHARGE = 21;
    public static final int INOUTSTOCK = 24;
    public static final int PURCHASE = 25;
    public static final int CLOUDSHOP = 26;
    public static final int APPOINTMENT = 27;
    public static final int OPENCARD = 28;
    public static final int SHOPPING = 29;
    public static final int SCANBUY = 30;
    public static final int RUNWATER = 31;

    /**
     * One of the constants above; JSON entries whose url matches none of them get BLANK.
     */
    public int type;
    /**
     * Image string copied from the entry's "image" key; presets from getHomeInfoByType leave it
     * null.
     */
    public String image;
    public String title;
    /**
     * Drawable resource id, set only by getHomeInfoByType; items parsed from JSON keep the default
     * 0.
     */
    public int drawableRes;

    /**
     * Returns one inner list per element of jsonArray, in order, so the outer size equals
     * jsonArray.length(). Each entry's name and image are copied as they are and its url picks the
     * type; the row is then padded with BLANK presets to a multiple of three.
     */
    public static ArrayList<ArrayList<HomeItemInfo>> getHomeInfoByJSONArr(JSONArray jsonArray){

        ArrayList<ArrayList<HomeItemInfo>> currentArr = new ArrayList<ArrayList<HomeItemInfo>>();

        for ( int i = 0 ; i< jsonArray.length() ; i++) {


            ArrayList<HomeItemInfo> rowArr = new ArrayList<HomeItemInfo>();

            // optJSONArray yields null when element i is not an array, in which case the row stays
            // empty.
            JSONArray rowJSONArr = jsonArray.optJSONArray(i);

            if (rowJSONArr != null) {
                for (int j = 0; j < rowJSONArr.length(); j++) {
                    JSONObject object = rowJSONArr.optJSONObject(j);
                    // optString returns an empty string for a missing key, so an entry without a
                    // url falls through to BLANK.
                    String name = object.optString("name");
                    String image = object.optString("image");
                    String url = object.optString("url");

                    HomeItemInfo itemInfo = new HomeItemInfo();
                    itemInfo.title = name;
                    itemInfo.image = image;
                    // Matching uses equals, so it is exact and case-sensitive: any other spelling
                    // or casing ends in BLANK.
                    if (url.equals("memberLogin")) {
                        itemInfo.type = MEMBER_LOGIN;
                    } else if (url.equals("shoping")) { // 购物
                        itemInfo.type = SHOPPING;
                    } else if (url.equals("codeshop")) { // 扫码购
                        itemInfo.type = SCANBUY;
                    } else if (url.equals("opencard")) {
                        itemInfo.type = OPENCARD;
                    } else if (url.equals("runwater")){
                        itemInfo.type = RUNWATER;
                    } else if (url.equals("subscribe")) {
                        itemInfo.type = APPOINTMENT;
                    } else if (url.equals("newmembers")){ // 会员录入
                        itemInfo.type = BECOME_MEMBER;
                    } else if (url.equals("mymembers")){
                        itemInfo.type = MY_MEMBER;
                    } else if (url.equals("salesreturn")){
                        itemInfo.type = REFUND;
                    } else if (url.equals("histroyorder")){
                        itemInfo.type = HISTORYORDER;
                    } else if (url.equals("activities")){
                        itemInfo.type = ACTIVITY;
                    } else if (url.equals("sharegoods")){
                        itemInfo.type = GOODSHARE;
                    } else if (url.equals("cargo")){
                        itemInfo.type = SAVE_GET_GOOD;
                    }  else if (url.equals("memberadvance")){
                        itemInfo.type = RECHARGE;
                    } else if (url.equals("verification")){ // 核销
                        itemInfo.type = CHECKOUT;
                    } else if (url.equals("point")){
                        itemInfo.type = POINT;
                    } else if (url.equals("bffkorder")){
                        itemInfo.type = WAITPAY;
                    } else if (url.equals("enquiry")){
                        itemInfo.type = REQUIRE;
                    } else if (url.equals("gogoodmanager")){
                        itemInfo.type = UNFREEZE;
                    } else if (url.equals("inventory")){ //盘点
                        itemInfo.type = INVENTORY;
                    } else if (url.equals("nowcollege")){
                        itemInfo.type = COLLEGE;
                    } else if (url.equals("bwshop")){
                        itemInfo.type = SHOP;
                    } else if (url.equals("goodstype")){
                        itemInfo.type = CATEGORY_MANAGER;
                    } else if (url.equals("ordermanage")){ //订单管理
                        itemInfo.type = ORDERMANAGE;
                    } else  if (url.equals("iostock")){ // 出入库
                        itemInfo.type = INOUTSTOCK;
                    } else if (url.equals("purchase")){ // 采购
                        itemInfo.type = PURCHASE;
                    } else if (url.equals("myShop")){ // 云商
                        itemInfo.type = CLOUDSHOP;
                    }else {
                        // An unmatched url still keeps the title and image read from the entry;
                        // only its type becomes BLANK.
                        itemInfo.type = BLANK;
                    }

                    rowArr.add(itemInfo);
                }
            }

            // 每行补齐为3的倍数
            if (rowArr.size() % 3 != 0){

                // For example, 4 items give 4 % 3 = 1, so x = 2 blanks are added and the row holds
                // 6; a row with 3 or 6 items skips this block.
                int x = 3 - (rowArr.size() % 3);

                for ( int k = 0; k < x; k++){
                    HomeItemInfo itemInfo = getHomeInfoByType(BLANK);
                    rowArr.add(itemInfo);
                }
            }

            // A row with no items has size 0, which is a multiple of three, so it is added empty
            // without padding.
            currentArr.add(rowArr);
        }

        return currentArr;
    }

    /**
     * Builds a preset item with a fixed title and drawable for the given type. Types with no case
     * below, such as SHOPPING or RECHARGE, come back with only type set, title null and
     * drawableRes 0.
     */
    static HomeItemInfo getHomeInfoByType( int type){

        HomeItemInfo homeItemInfo = new HomeItemInfo();
        // Set before the switch so every returned item keeps the requested type, even when no case
        // matches.
        homeItemInfo.type = type;

        switch (type){
            case MEMBER_LOGIN:
                homeItemInfo.title = "会员登录";
                homeItemInfo.drawableRes = R.drawable.home_user;
                break;
            case SHOP:
                homeItemInfo.title = "示例商城";
                homeItemInfo.drawableRes = R.drawable.beiwang_shop;
                break;
            case COLLEGE:
                homeItemInfo.title = "示例大学";
                homeItemInfo.drawableRes = R.drawable.college;
                break;
            case MY_MEMBER:
                homeItemInfo.title = "我的会员";
                homeItemInfo.drawableRes = R.drawable.home_my_partner;
                break;
            case BECOME_MEMBER:
                homeItemInfo.title = "办理会员";
                homeItemInfo.drawableRes = R.drawable.become_member;
                break;
            case INVENTORY:
                homeItemInfo.title = "盘点";
                homeItemInfo.drawableRes =  R.drawable.inventory_approval;
                break;
            case CHECKOUT:
                homeItemInfo.title = "核销";
                homeItemInfo.drawableRes =  R.drawable.check_out;
                break;
            case POINT:
                homeItemInfo.title = "积分兑换";
                homeItemInfo.drawableRes = R.drawable.point;
                break;
            case WAITPAY:
                homeItemInfo.title = "部分付款";
                homeItemInfo.drawableRes = R.drawable.wait_pay;
                break;
            case UNFREEZE:
                homeItemInfo.title = "库存管理";
                homeItemInfo.drawableRes =  R.drawable.store_manager;
                break;
            case ACTIVITY:
                homeItemInfo.title = "新零售活动";
                homeItemInfo.drawableRes =  R.drawable.home_activity;
                break;
            case REQUIRE:
                homeItemInfo.title = "要货";
                homeItemInfo.drawableRes =  R.drawable.require_good;
                break;
            case CATEGORY_MANAGER:
                homeItemInfo.title = "分类管理";
                homeItemInfo.drawableRes = R.drawable.category;
                break;
            case SAVE_GET_GOOD:
                homeItemInfo.title = "存取货";
                homeItemInfo.drawableRes = R.drawable.save_get_good;
                break;
            case REFUND:
                homeItemInfo.title = "退货";
                homeItemInfo.drawableRes = R.drawable.good_refund;
                break;
            case BLANK:
                // Empty title with a placeholder drawable; this is the filler the row padding
                // adds.
                homeItemInfo.title = "";
                homeItemInfo.drawableRes = R.drawable.empty_list;
                break;

        }

        return homeItemInfo;
    }
}
