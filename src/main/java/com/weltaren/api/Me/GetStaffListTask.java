/*
 * Fetches the cashier staff of the logged-in branch, sending the branch id from the shared login
 * UserInfo. onSuccess parses "list" with BranchStaffInfo and reads the total from
 * "pager.dataCount" before calling getStaffInfosArrSuccess.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.BranchStaffInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetStaffListTask extends HttpTask {
    public GetStaffListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cartweb.branch_cashier");
       contentValues.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        return contentValues;
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        ArrayList<BranchStaffInfo> staffInfosList = new ArrayList<>();
        // Stays 0 when the result or the pager is missing; with a null result the callback gets an
        // empty list and 0.
        int infoCount = 0;
        if (result != null) {
            // The "list" array, possibly null, is passed to the parser as is.
            staffInfosList.addAll(BranchStaffInfo.parseStaffInfosArr(result.optJSONArray("list")));
            JSONObject pager = result.optJSONObject("pager");
            if (pager != null) {
                infoCount = pager.optInt("dataCount");
            }
        }
        getStaffInfosArrSuccess(staffInfosList, infoCount);
    }
    public abstract void getStaffInfosArrSuccess(ArrayList<BranchStaffInfo> staffInfosList,int infoCount);
}
