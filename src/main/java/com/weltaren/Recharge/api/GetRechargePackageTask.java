/*
 * Fetches the list of recharge packages. getParams names the package query method, and onSuccess
 * turns the response's data array into RechargePackageInfo objects passed to the subclass
 * callback.
 */
package com.weltaren.Recharge.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Recharge.model.RechargePackageInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * des:获取充值套餐交易
 */
public abstract class GetRechargePackageTask extends HttpTask
{

    public GetRechargePackageTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.store.getcombi");
        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject responseObj) {
        // The list is created before the null check, so the callback receives an empty list rather
        // than null when responseObj is null.
        ArrayList<RechargePackageInfo> rechargePackageInfosArr = new ArrayList<>();
        if(responseObj != null){
            JSONArray dataArr = responseObj.optJSONArray("data");
            // Parsing of each package entry is delegated to the model class, and its result is
            // copied into the list handed to the callback.
            ArrayList<RechargePackageInfo> rechargePackageInfos = RechargePackageInfo.parsePackageInfosArrWithJSONArr(dataArr);
            rechargePackageInfosArr.addAll(rechargePackageInfos);
        }
        getPackageInfosArrSuccess(rechargePackageInfosArr);
    }

    public abstract void getPackageInfosArrSuccess(ArrayList<RechargePackageInfo> rechargePackageInfos);

}
