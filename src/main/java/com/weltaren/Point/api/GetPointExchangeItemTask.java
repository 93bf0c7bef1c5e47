/*
 * Fetches what the logged-in shopping member can redeem with points and passes it to a subclass.
 * getParams adds the listing method and the member ID. onSuccess parses the couponList array into
 * coupon infos and the coupon_goods array into good infos. It then calls
 * getExchangePointItemSuccess with both lists and the pointimg image URL, and subclasses implement
 * that callback.
 */
package com.weltaren.Point.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Point.model.PointExchangeCouponInfo;
import com.weltaren.Point.model.PointExchangeGoodInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetPointExchangeItemTask extends HttpTask {
    public GetPointExchangeItemTask(Context act) {
        super(act);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", "pos.store.points_for");
        values.put("member_id", ShoppingUserInfo.getLoginUserInfo().memberID);

        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
        ArrayList<PointExchangeCouponInfo> couponsArr = new ArrayList<>();
        ArrayList<PointExchangeGoodInfo> goodInfosArr = new ArrayList<>();

        couponsArr.addAll(PointExchangeCouponInfo.parsePointExchangeCouponInfosArr(jsonObject.optJSONArray("couponList")));
        goodInfosArr.addAll(PointExchangeGoodInfo.parsePointExchangeGoodInfosArr(jsonObject.optJSONArray("coupon_goods")));

        // optString returns an empty string, not null, when pointimg is absent.
        getExchangePointItemSuccess(couponsArr, goodInfosArr, jsonObject.optString("pointimg"));
    }

    public abstract void getExchangePointItemSuccess(ArrayList<PointExchangeCouponInfo> couponsArr, ArrayList<PointExchangeGoodInfo> goodInfosArr, String imgURL);
}
