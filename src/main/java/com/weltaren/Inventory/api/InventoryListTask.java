/*
 * Lists inventory sheets for the logged-in user's branch, optionally filtered by a name keyword.
 * The type field picks one of two server methods and is also passed to InventoryListInfo's parser,
 * so the request and its parsing use the same value. The callback receives the parsed list and the
 * pager's total count.
 */
package com.weltaren.Inventory.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Inventory.model.InventoryListInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class InventoryListTask extends HttpTask {
    /**
     * A value of 1 requests pos.store.inventoryList; any other value requests
     * pos.finance.taoguaninventory.
     */
    public int type;
    public String keyword;
    public InventoryListTask(Context context){
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();

        cv.put("method",type == 1 ? "pos.store.inventoryList" : "pos.finance.taoguaninventory");
        UserInfo info = UserInfo.getLoginUserInfo();
        cv.put("branch_id", info.branchID);
        // A null or empty keyword is sent as an empty name rather than left out.
        cv.put("name",TextUtils.isEmpty(keyword) ? "" : keyword);

        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<InventoryListInfo> infoArr = new ArrayList<>();
        int totalCount = 0;
        if(null != json) {
            JSONArray listArr = json.optJSONArray("list");
            // totalCount stays 0 whenever list is missing, even if a pager object is present, and
            // it is also 0 when list is present but pager is not.
            if(null != listArr){
                infoArr.addAll(InventoryListInfo.parseInventoryInfosArrWithJSONArr(listArr, type));
                JSONObject pager = json.optJSONObject("pager");
                if (pager != null) {
                    totalCount = pager.optInt("dataCount");
                }
            }
        }
        getInveotryInfoListSuccess(infoArr, totalCount);
    }

    public abstract void getInveotryInfoListSuccess(ArrayList<InventoryListInfo> arr, int totalCount);
}
