/*
 * Fetches the goods lines of one order for the current shopping member and hands them, parsed, to
 * the subclass. getParams sends is_wx_pro with the member's ID as wx_pro_mid; onSuccess turns the
 * reply's list array into OrderDetailGoodInfo objects and passes them to
 * getOrderGoodInfosArrSucess.
 */
package com.weltaren.api.Refund;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Refund.model.OrderDetailGoodInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetOrderDetailGoodTask extends HttpTask {

    public String orderID;

    public GetOrderDetailGoodTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        final ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cartweb.order_itmes");
        contentValues.put("is_wx_pro", "true");
        contentValues.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
        contentValues.put("order_id", orderID);
        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask httpTask, JSONObject result) {
        final ArrayList<OrderDetailGoodInfo> list = new ArrayList<>();
        // A null result still triggers the callback, with an empty list, so the subclass receives
        // a non-null list from onSuccess.
        if (result != null) {
            list.addAll(OrderDetailGoodInfo.parseOrderDetailGoodInfosArrBy(result.optJSONArray("list")));
        }
        getOrderGoodInfosArrSucess(list);
    }

    public abstract void getOrderGoodInfosArrSucess(ArrayList<OrderDetailGoodInfo> arr);
}
