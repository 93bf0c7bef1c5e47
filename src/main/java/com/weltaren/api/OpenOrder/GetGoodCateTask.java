/*
 * Loads one page of goods categories through pos.cartweb.goods_type for the member and staff. The
 * categories are parsed using the page number from the request, and the list is reported with a
 * count derived from the pager.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.OpenOrder.model.GoodCateInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetGoodCateTask extends HttpTask{
    /**
     * Passed to the parser with the page number; it defaults to false.
     */
    public Boolean isRemoveHot = false;

    public GetGoodCateTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "pos.cartweb.goods_type");
        ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
        hashMap.put("wx_pro_mid", userInfo.memberID);
        UserInfo user = UserInfo.getLoginUserInfo();
        hashMap.put("staff_id", user.staffID);
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        int count = 0;
        ArrayList<GoodCateInfo> arr = new ArrayList<>();
        if(obj != null){
            // This class never puts page in its parameters, so the value read back here must come
            // from the base parameters or the caller.
            int page = task.getParams().getAsInteger("page");
            JSONArray nameArr = obj.optJSONArray("list");
            arr.addAll(GoodCateInfo.parseGoodCateInfosArr(nameArr,page,isRemoveHot));
            JSONObject pagerObj = obj.optJSONObject("pager");
            if(pagerObj != null){
                // The count is one more than dataCount, so a pager with dataCount 8 gives 9; it
                // stays 0 when the reply or its pager is missing.
                count = pagerObj.optInt("dataCount") + 1;
            }
        }
        getGoodCateInfosArrSuccess(arr,count);
    }

    public abstract void getGoodCateInfosArrSuccess(ArrayList<GoodCateInfo> _arr , int count);
}
