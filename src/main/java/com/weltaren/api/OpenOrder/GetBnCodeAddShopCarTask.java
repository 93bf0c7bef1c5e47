/*
 * Adds the goods matching bnCode to the shopping member's cart through pos.cartweb.good_bn, with
 * the cart identified by that member's session and ID, and reports true on success.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetBnCodeAddShopCarTask extends HttpTask{
    public String bnCode;

    public GetBnCodeAddShopCarTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        // Member ID and session come from the logged-in ShoppingUserInfo, not the staff UserInfo;
        // the member ID is sent twice, as member_id and wx_pro_mid.
        String memberId = ShoppingUserInfo.getLoginUserInfo().memberID;
        String session = ShoppingUserInfo.getLoginUserInfo().sessID;
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "pos.cartweb.good_bn");
        hashMap.put("bn",bnCode);
        hashMap.put("sess_id", session);
        hashMap.put("member_id", memberId);
        hashMap.put("wx_pro_mid", memberId);
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        // Reports true without reading the reply body.
        addBnCodeGoodResult(true);
    }

    public abstract void addBnCodeGoodResult(Boolean isFinish);
}
