/*
 * Loads all orders of one member through b2c.member.orders, with order_status all and is_fx false.
 * It builds OrderInfo objects and passes them, with the pager total, to getOrderInfoSuccess.
 */
package com.weltaren.api.Partner;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Partner.model.OrderInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PartnerOrderListTask extends HttpTask {

    public String memberID;
    public PartnerOrderListTask(Context mContext) {
        super(mContext);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();
        cv.put("method","b2c.member.orders");
        cv.put("member_id", memberID);
        cv.put("order_status", "all");
        cv.put("is_fx", "false");
        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        if (result != null) {

            JSONArray infosArr = result.optJSONArray("orders");
            JSONObject pageObject = result.optJSONObject("pager");
            ArrayList<OrderInfo> tempArr = new ArrayList<OrderInfo>();
            // A missing orders array gives an empty list rather than null. optJSONObject returns
            // null for an element that is not an object, and that null is passed to the OrderInfo
            // constructor as is.
            if (infosArr != null) {
                for (int i = 0; i < infosArr.length(); i++) {
                    JSONObject object = infosArr.optJSONObject(i);
                    OrderInfo temp = new OrderInfo(object);
                    tempArr.add(temp);
                }
            }
            // totalCount comes from pager.dataCount, not from tempArr.size(), and is 0 when pager
            // is absent.
            int totalCount = pageObject != null ? pageObject.optInt("dataCount") : 0;
            getOrderInfoSuccess(tempArr , totalCount);


        } else {
            // A null result still triggers the callback, with an empty list and count 0.
            ArrayList<OrderInfo> tempArr = new ArrayList<OrderInfo>();
            getOrderInfoSuccess(tempArr , 0);
        }
    }

    public abstract void getOrderInfoSuccess(ArrayList<OrderInfo> infosArr, int totalCount);
}
