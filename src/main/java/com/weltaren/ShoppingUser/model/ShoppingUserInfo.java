/*
 * Keeps the logged-in shopping user as a lazily created, process-wide singleton that setInfo fills
 * from a login JSON response. Login state is stored separately, as the account mobile in shared
 * preferences under SHOPPING_LOGIN_PHONE. haveLogin checks only that preference and not the
 * singleton's fields, so saveAccountMobile must run for a session to count as logged in. logout
 * clears both the singleton and the preference. setLevelDrawanle maps member level codes to
 * background drawables on a TextView.
 */
package com.weltaren.ShoppingUser.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.weltaren.R;
import com.lhx.library.util.CacheUtil;

import org.json.JSONObject;

public class ShoppingUserInfo {
    /**
     * Preference key used by saveAccountMobile, getAccountMobile, logout and, through
     * getAccountMobile, haveLogin.
     */
    public static final String SHOPPING_LOGIN_PHONE = "com.beiwang.shopping_login_phone";

    public String memberID;
    public String mobile;
    public String carNumber;
    public String sessID;
    public String deposit;

    private static ShoppingUserInfo mShoppingUserInfo;

    /**
     * Synchronized so that concurrent first calls create a single instance. After logout sets the
     * field to null, the next call returns a new, empty instance.
     */
    synchronized public static ShoppingUserInfo getLoginUserInfo() {
        if (mShoppingUserInfo == null) {
            mShoppingUserInfo = new ShoppingUserInfo();
        }
        return mShoppingUserInfo;
    }

    /**
     * Only codes 1, 2, 3, 5, 8, 10, 12 and 13 change the background, and any other code leaves it
     * as it was. A null level throws NullPointerException, because a switch on a String does so
     * for null.
     */
    public static void setLevelDrawanle(String level, Context context, TextView levelTextView) {
        switch (level) {
            case "1":
                levelTextView.setBackground(context.getResources().getDrawable(R.drawable.normal_level_gradient));
                break;
            case "2":
                levelTextView.setBackground(context.getResources().getDrawable(R.drawable.gold_level_gradient));
                break;
            case "3":
                levelTextView.setBackground(context.getResources().getDrawable(R.drawable.white_gold_level_gradient));
                break;
            case "5":
                levelTextView.setBackground(context.getResources().getDrawable(R.drawable.yinka_level_gradient));
                break;
            case "8":
                levelTextView.setBackground(context.getResources().getDrawable(R.drawable.staff_glod_level_gradient));
                break;
            case "10":
                levelTextView.setBackground(context.getResources().getDrawable(R.drawable.all_use_level_gradient));
                break;
            case "12":
                levelTextView.setBackground(context.getResources().getDrawable(R.drawable.shop_level_gradient));
                break;
            case "13":
                levelTextView.setBackground(context.getResources().getDrawable(R.drawable.plus_level_gradient));
                break;
        }
    }


    /**
     * optString returns "" for missing keys. The mobile comes from the uname key and carNumber
     * from the cart_num key.
     */
    public static void setInfo(ShoppingUserInfo info, JSONObject jsonObject) {
        info.memberID = jsonObject.optString("member_id");
        info.carNumber = jsonObject.optString("cart_num");
        info.mobile = jsonObject.optString("uname");
        info.sessID = jsonObject.optString("sess_id");
        info.deposit = jsonObject.optString("deposit");
    }

    public static void saveAccountMobile(Context context, String mobilePhone) {
        CacheUtil.savePrefs(context, SHOPPING_LOGIN_PHONE, mobilePhone);
    }

    public static String getAccountMobile(Context context) {
        // Returns null when no mobile has been saved or after logout has removed it.
        return CacheUtil.loadPrefsString(context, SHOPPING_LOGIN_PHONE, null);
    }

    public static void logout(Context context) {
        mShoppingUserInfo = null;
        CacheUtil.removePrefs(context, SHOPPING_LOGIN_PHONE);
    }

    public static Boolean haveLogin(Context context) {
        // For example, after logout the preference is gone, the load returns null, isEmpty(null)
        // is true, and the result is false.
        if (TextUtils.isEmpty(getAccountMobile(context))) {
            return false;
        } else {
            return true;
        }
    }

}
