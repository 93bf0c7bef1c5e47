/*
 * Builds the request parameters for submitting a pre-purchase order. The caller fills the public
 * fields first; getParams then adds them to the base task's parameters, together with the
 * logged-in user's branch and staff name, and turns each goods line into an items JSON text.
 * Handling the response is left to subclasses.
 */
package com.weltaren.InOutStock.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.api.HttpTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预购单提交请求
 */
public abstract class CommitPrePruchaseTask extends HttpTask {
    public String branchID,supplyID,type,shippingMoney,preMoney,day,memo,name;
    public ArrayList<RequireGoodInfo> infosArr;

    public CommitPrePruchaseTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "pos.finance.beforePoAdd");
        params.put("branch_id", branchID);
        params.put("supplier_id", supplyID);
        // Only the exact text "现购" maps to 1. Any other value, including an empty one, sends 2.
        params.put("po_type", type.equals("现购") ? 1 : 2);
        params.put("delivery_cost", shippingMoney);
        params.put("deposit_balance", preMoney);
        params.put("arrive_time", day);
        params.put("name", name);
        params.put("form_branch_id", UserInfo.getLoginUserInfo().branchID);
        params.put("operator", UserInfo.getLoginUserInfo().staffName);
        // memo is sent only when it is neither null nor empty; otherwise the key is absent.
        if (!TextUtils.isEmpty(memo)){
            params.put("memo", memo);
        }
        ArrayList<JSONObject> jsonArrayList = new ArrayList<>();
        for (int i = 0; i < infosArr.size(); i++){
            RequireGoodInfo info = infosArr.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bn", info.bnCode);
                jsonObject.put("name",info.name);
                jsonObject.put("nums", info.quantity);
                jsonObject.put("price", info.price);
                jsonArrayList.add(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // items is the list's toString. For example, two lines give "[{...}, {...}]", and an empty
        // infosArr sends "[]".
        params.put("items", jsonArrayList.toString());
        return params;
    }
}
