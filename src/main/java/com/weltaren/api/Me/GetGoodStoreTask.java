/*
 * Queries store figures for the logged-in branch, optionally for one bn code. onSuccess reads the
 * "store", "store_freeze" and "store_in_transit" strings and the "list" array, parsed by
 * StoreBranchInfo, and passes them to getGoodStoreInfoSuccess. A null result instead yields an
 * empty list and "0" for all three values.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Home.model.StoreBranchInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetGoodStoreTask extends HttpTask {
    public GetGoodStoreTask(Context context) {
        super(context);
    }
    public String bnCode;
    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method","pos.cashier.branch_store");
        contentValues.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        // bn is left out of the request when bnCode is null or empty.
        if (!TextUtils.isEmpty(bnCode)) {
            contentValues.put("bn", bnCode);
        }
        return contentValues;
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        // resultArray is null when the result is null or has no "list"; when the result is not
        // null it is passed to the parser as is.
        JSONArray resultArray = result != null ? result.optJSONArray("list") : null;
        if (result != null){
            // optString gives "" for a missing key here, unlike the "0" defaults used when the
            // result itself is null.
            String storeInfo = result.optString("store");
            String storeFreeze = result.optString("store_freeze");
            String storeInTransit = result.optString("store_in_transit");
            ArrayList<StoreBranchInfo> branchInfosArr = StoreBranchInfo.parseStoreBranchInfoWithObject(resultArray);
            getGoodStoreInfoSuccess(branchInfosArr, storeInfo, storeFreeze, storeInTransit);
        }else {
            getGoodStoreInfoSuccess(new ArrayList<StoreBranchInfo>(), "0", "0", "0");
        }
        }
    public abstract void getGoodStoreInfoSuccess(ArrayList<StoreBranchInfo> branchInfosArr, String store, String storeFreeze, String storeInTransit);
}
