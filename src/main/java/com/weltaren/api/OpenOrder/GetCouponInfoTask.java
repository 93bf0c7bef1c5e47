/*
 * Loads the shopping member's coupons for the staff's branch through pos.cartweb.get_member_yhq
 * and passes the parsed CouponInfo list to the subclass. No caller fields are needed: the member
 * ID comes from ShoppingUserInfo and the branch ID from UserInfo.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.OpenOrder.model.CouponInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetCouponInfoTask extends HttpTask{

    public GetCouponInfoTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "pos.cartweb.get_member_yhq");
        String memId = ShoppingUserInfo.getLoginUserInfo().memberID;
        hashMap.put("member_id", memId);
        hashMap.put("wx_pro_mid", memId);
        hashMap.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        // is_wx_pro is sent as the fixed string "true".
        hashMap.put("is_wx_pro", "true");
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        // The list starts empty and is filled only when both the reply and its data array exist.
        // So if either is missing, the callback gets an empty list rather than null.
        ArrayList<CouponInfo> arr = new ArrayList<>();
        if(obj != null){
            JSONArray nameArr = obj.optJSONArray("data");
            if(nameArr != null){
                arr.addAll(CouponInfo.parseCouponInfosArr(nameArr));
            }
        }
        getCouponInfosArrSuccess(arr);
    }

    public abstract void getCouponInfosArrSuccess(ArrayList<CouponInfo> _arr);
}
