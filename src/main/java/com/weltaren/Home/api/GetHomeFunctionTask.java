/*
 * Requests branch information for the logged-in account through the "pos.cartweb.branch_info"
 * method and copies the reply into the login user's info. It then turns the reply's "goods" array
 * into GoodItemInfo objects and builds grouped home items from the staff permission list. Both are
 * handed to the subclass through the single abstract callback, so a subclass supplies only that
 * callback while parameters and parsing stay fixed here.
 */
package com.weltaren.Home.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Home.model.HomeItemInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetHomeFunctionTask extends HttpTask {
    public GetHomeFunctionTask(Context context) {
        super(context);
    }

    /**
     * Adds the method name, plus the branch ID and mobile number that UserInfo reads for mContext,
     * to the base parameters.
     */
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "pos.cartweb.branch_info");
        params.put("branch_id", UserInfo.getAccountBranchID(mContext));
        params.put("login_name", UserInfo.getAccountMobile(mContext));
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
        // The whole response goes to UserInfo.setInfo before any list is built, so user fields are
        // refreshed even when "goods" is absent.
        UserInfo.setInfo(UserInfo.getLoginUserInfo(), jsonObject);
        ArrayList<GoodItemInfo> detailInfos = new ArrayList<>();
        JSONArray array  = jsonObject.optJSONArray("goods");
        // A missing or empty "goods" array yields an empty list, never null, for the callback.
        if(array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                GoodItemInfo info = new GoodItemInfo();
                info.goodID = obj.optString("goods_id");
                info.productID = obj.optString("product_id");
                info.imageURL = obj.optString("goods_img");
                info.singlePrice = obj.optString("price");
                info.name = obj.optString("name");
                info.bnCode = obj.optString("bn");
                detailInfos.add(info);
            }
        }
        // The home items come from pos_staff.newjurisdiction, which HomeItemInfo groups into a
        // list of lists.
        getHomeFunctionInfosArrSuccess(HomeItemInfo.getHomeInfoByJSONArr(jsonObject.optJSONObject("pos_staff").optJSONArray("newjurisdiction")), detailInfos);
    }
    public abstract void getHomeFunctionInfosArrSuccess(ArrayList<ArrayList<HomeItemInfo>> arr, ArrayList<GoodItemInfo> goodItemInfos);
}
