/*
 * Submits a member balance recharge. The caller fills the public fields, then the HTTP base class
 * builds the request from getParams. On a successful reply, onSuccess forwards to the subclass
 * callback. Parameters combine the logged-in staff user with the currently logged-in shopping
 * member. A package recharge sends only the package ID. A custom recharge sends the restricted
 * goods, the limits and the amount.
 */
package com.weltaren.Recharge.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * des:提交充值
 */
public abstract class GetCommitRechargeTask extends HttpTask
{
    public String method;  //支付方式
    public String limitMoney; //限制金额
    public String limitTime; //限制时间
    public ArrayList<RequireGoodInfo> limitInfosArr; //搜索到的商品数据
    public String money; //充值金额
    public String packageID; //套餐id
    /**
     * Sent as auth_code, alongside method as the mobile pay type.
     */
    public String authCode;

    public GetCommitRechargeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.store.balancepost");
        UserInfo user = UserInfo.getLoginUserInfo();
        contentValues.put("member_id", ShoppingUserInfo.getLoginUserInfo().memberID);
        contentValues.put("staff_id", user.staffID);
        contentValues.put("branch_id", user.branchID);
        contentValues.put("branch_name", user.branchName);
        contentValues.put("auth_code", authCode);
        contentValues.put("mobilepay_type", method);
        contentValues.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
        // A null or empty packageID means a custom amount, which sends restricted goods, optional
        // limits and total_amount. Otherwise only comboid is sent, with no total_amount.
        if(TextUtils.isEmpty(packageID)){//非套餐
            String goodIDStr = new String();
            // Joins the bnCode of each item with commas and no trailing comma: codes A, B and C
            // give "A,B,C". An empty list leaves the string empty, so limit_goods is left out.
            for(int i=0; i<limitInfosArr.size(); i++){
                RequireGoodInfo info = limitInfosArr.get(i);
                if(i == limitInfosArr.size()-1){
                    goodIDStr = goodIDStr + info.bnCode;
                }else{
                    goodIDStr = goodIDStr + info.bnCode + ",";
                }
            }
            if(!StringUtil.isEmpty(goodIDStr)){
                contentValues.put("limit_goods", goodIDStr);
            }
            // Each limit is added only when non-empty, so unset limits are omitted rather than
            // sent blank.
            if(!StringUtil.isEmpty(limitMoney)){
                contentValues.put("limit_money", limitMoney);
            }
            if(!StringUtil.isEmpty(limitTime)){
                contentValues.put("limit_time", limitTime);
            }
            contentValues.put("total_amount", money);
        }else{//套餐
            contentValues.put("comboid", packageID);
        }

        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject responseObj) {
        // The response body is not read; this handler passes true to the callback.
        commitRechargeResult(true);
    }

    public abstract void commitRechargeResult(Boolean card);

}
