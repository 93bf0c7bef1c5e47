/*
 * Loads the current shopping member's recent orders, optionally narrowed to one order ID, and
 * passes them to the subclass as RecentOrderInfo objects. The member ID comes from the login
 * record and is sent twice, as member_id and wx_pro_mid. onSuccess parses the reply's list array.
 */
package com.weltaren.api.Refund;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Refund.model.RecentOrderInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class RecentOrderTask extends HttpTask {

    public String keyWord;

    public RecentOrderTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        final ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cartweb.recent_order");
        contentValues.put("is_wx_pro", "true");
        contentValues.put("member_id", ShoppingUserInfo.getLoginUserInfo().memberID);
        contentValues.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
        // keyWord serves as the order_id filter; when it is null or empty, no filter is sent.
        if (!TextUtils.isEmpty(keyWord)) {
            contentValues.put("order_id", keyWord);
        }
        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask httpTask, JSONObject result) {
        final ArrayList<RecentOrderInfo> list = new ArrayList<>();
        // On a null result the callback still fires, with an empty list.
        if (result != null) {
            list.addAll(RecentOrderInfo.parseInfosArrBy(result.optJSONArray("list")));
        }
        getRecentOrderInfosArrSuccess(list);
    }

    public abstract void getRecentOrderInfosArrSuccess(ArrayList<RecentOrderInfo> arr);
}
