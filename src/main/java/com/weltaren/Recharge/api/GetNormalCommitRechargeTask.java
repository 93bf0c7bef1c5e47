/*
 * Builds the parameters for an ordinary member recharge payment. The caller sets the public fields
 * before the HTTP base class reads getParams. Payment fields go under payment[...] keys, and the
 * request is also flagged as new retail and as coming from the app. Unlike the balance request, it
 * sends no auth code and sends payment[money] in both branches. It defines no success handler of
 * its own.
 */
package com.weltaren.Recharge.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.util.StringUtil;

import java.util.ArrayList;

/**
 * des:提交普通充值
 */
public abstract class GetNormalCommitRechargeTask extends HttpTask
{
    public String method;  //支付方式
    public String limitMoney; //限制金额
    public String limitTime; //限制时间
    public ArrayList<RequireGoodInfo> limitInfosArr; //搜索到的商品数据
    public String money; //充值金额
    public String packageID; //套餐id

    public GetNormalCommitRechargeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "b2c.member.dopayment_recharge");
        UserInfo user = UserInfo.getLoginUserInfo();
        contentValues.put("payment[member_id]", ShoppingUserInfo.getLoginUserInfo().memberID);
        contentValues.put("payment[staff_id]", user.staffID);
        contentValues.put("payment[branch_id]", user.branchID);
        contentValues.put("payment[branch_name]", user.branchName);
        // The chosen payment method is passed as the pay app id.
        contentValues.put("payment[pay_app_id]", method);
        contentValues.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
        contentValues.put("new_retail", "true");
        contentValues.put("is_app", "true");
        // Custom-amount branch. Goods codes are comma-joined the same way, so two items with codes
        // A and B give "A,B". Limits are added only when non-empty.
        if(TextUtils.isEmpty(packageID)){//非套餐
            String goodIDStr = new String();
            for(int i=0; i<limitInfosArr.size(); i++){
                RequireGoodInfo info = limitInfosArr.get(i);
                if(i == limitInfosArr.size()-1){
                    goodIDStr = goodIDStr + info.bnCode;
                }else{
                    goodIDStr = goodIDStr + info.bnCode + ",";
                }
            }
            if(!StringUtil.isEmpty(goodIDStr)){
                contentValues.put("payment[limit_goods]", goodIDStr);
            }
            if(!StringUtil.isEmpty(limitMoney)){
                contentValues.put("payment[limit_money]", limitMoney);
            }
            if(!StringUtil.isEmpty(limitTime)){
                contentValues.put("payment[limit_time]", limitTime);
            }
            contentValues.put("payment[money]", money);
        }else{//套餐
            contentValues.put("payment[comboid]", packageID);
            // Money is sent together with the package ID here as well.
            contentValues.put("payment[money]", money);
        }

        return contentValues;
    }

}
