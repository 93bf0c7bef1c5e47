/*
 * Fetches one product's details through b2c.product.index, as a gift or a regular product
 * depending on isPoint, and passes the parsed GoodDetailInfo to the subclass.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.OpenOrder.model.GoodDetailInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetGoodDetailTask extends HttpTask{
    public Boolean isPoint;
    public String productID;

    public GetGoodDetailTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "b2c.product.index");
        // isPoint is unboxed, so it must be set before the parameters are built; true sends type
        // gift and false sends product.
        hashMap.put("type", isPoint ? "gift" : "product");

        UserInfo userInfo = UserInfo.getLoginUserInfo();
        hashMap.put("staff_id", userInfo.staffID);

        // A null or empty productID is sent as "".
        hashMap.put("product_id", TextUtils.isEmpty(productID) ? "":productID);
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        // When the reply is null, no callback is made at all.
        if(obj != null){
            getGoodDetailInfoSuccess(GoodDetailInfo.getGoodDetailInfoWithJSONObject(obj));
        }

    }

    public abstract void getGoodDetailInfoSuccess(GoodDetailInfo _userInfo);
}
