/*
 * Asks the server through pos.cashier.unfreeze_bn to unfreeze the code held in mBnCode for the
 * logged-in branch, and reports true to the subclass once the request succeeds.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class UnFreezeTask extends HttpTask{
    /**
     * Must be set before the parameters are built; sent as bn.
     */
    public String mBnCode;

    public UnFreezeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "pos.cashier.unfreeze_bn");
        hashMap.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        hashMap.put("bn", mBnCode);
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        unFreezeResult(true);
    }

    public abstract void unFreezeResult(Boolean isFinish);
}
