/*
 * Holds the logged-in store member as one shared instance and keeps the login phone and password
 * in preferences through CacheUtil. getLoginUserInfo creates the instance on first use, setInfo
 * fills an instance from a server JSON response, and logout clears both the instance and the
 * stored credentials. haveLogin decides login state only from the stored credentials, not from the
 * in-memory instance.
 */
package com.weltaren.Me.model;

import android.content.Context;
import android.text.TextUtils;

import com.lhx.library.util.CacheUtil;
import com.lhx.library.util.DateUtil;

import org.json.JSONObject;

public class StoreUserInfo {
    /**
     * Shared instance; it is null until first requested and again after logout.
     */
    private static StoreUserInfo mLoginUserInfo;

    /**
     * Preference keys under which the credentials are saved, loaded and removed.
     */
    public static final String STORE_LOGIN_PASSWORD = "com.beiwangstore.login_password";
    public static final String STORE_LOGIN_PHONE = "com.beiwangstore.login_phone";

    public String memberID;
    public String name;
    public String mobile;
    public String point;
    public String advance;
    public String avatar;
    public String consumeCount;
    public String registerTime;
    public Boolean isShowRefund;
    public String commision;
    public String memberTotal;
    public Boolean isSetPayPassWord;
    public String inviteURL;


    /**
     * Synchronized so that concurrent first calls create only one instance; after logout the next
     * call returns a new, empty one.
     */
    public static synchronized StoreUserInfo getLoginUserInfo() {
        if (mLoginUserInfo == null) {
            mLoginUserInfo = new StoreUserInfo();
        }
        return mLoginUserInfo;
    }

    /**
     * Member fields come from the nested "member" object, and the mobile from its inner
     * "login_name_arr"; isshowpartner, commision, memtotal and referrals_url are read from the
     * top-level object. optBoolean gives false for any missing flag.
     */
    public static void setInfo(StoreUserInfo storeUserInfo, JSONObject jsonObject) {
        JSONObject member = jsonObject.optJSONObject("member");
        storeUserInfo.memberID = member.optString("member_id");
        storeUserInfo.name = member.optString("name");
        JSONObject loginNameArr = member.optJSONObject("login_name_arr");
        storeUserInfo.mobile = loginNameArr.optString("mobile");
        storeUserInfo.point = member.optString("point");
        storeUserInfo.advance = member.optString("advance");
        storeUserInfo.avatar = member.optString("avatar");
        storeUserInfo.consumeCount = member.optString("un_ship_orders");
        // regtime is read as a long and formatted with the date and the time to the second.
        storeUserInfo.registerTime = DateUtil.formatTime(member.optLong("regtime"),"yyyy-MM-dd HH:mm:ss");
        storeUserInfo.isShowRefund = jsonObject.optBoolean("isshowpartner");
        storeUserInfo.commision = jsonObject.optString("commision");
        storeUserInfo.memberTotal = jsonObject.optString("memtotal");
        storeUserInfo.isSetPayPassWord = member.optBoolean("has_pay_password");
        storeUserInfo.inviteURL = jsonObject.optString("referrals_url");
    }

    public static void saveAccountMobile(Context context,String mobile){
        CacheUtil.savePrefs(context, STORE_LOGIN_PHONE, mobile);
    }

    public static void saveAccountPassWord(Context context,String passWord){
        CacheUtil.savePrefs(context, STORE_LOGIN_PASSWORD, passWord);
    }

    public static String getAccountMobile(Context context){
        // Returns null when nothing has been saved.
        return CacheUtil.loadPrefsString(context, STORE_LOGIN_PHONE, null);
    }

    public static String getAccountPassWord(Context context){
        return  CacheUtil.loadPrefsString(context, STORE_LOGIN_PASSWORD, null);
    }

    public static void logout(Context context){
        StoreUserInfo.mLoginUserInfo = null;
        CacheUtil.removePrefs(context, STORE_LOGIN_PASSWORD);
        CacheUtil.removePrefs(context, STORE_LOGIN_PHONE);
    }

    public static Boolean haveLogin(Context context){
        String passWord = getAccountPassWord(context);
        String mobile = getAccountMobile(context);
        // TextUtils.isEmpty treats null and "" alike, so both values must be stored and non-empty
        // to count as logged in.
        if (TextUtils.isEmpty(passWord) || TextUtils.isEmpty(mobile)) {
            return false;
        }
        return true;
    }


}
