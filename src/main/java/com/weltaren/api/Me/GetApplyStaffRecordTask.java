/*
 * Fetches staff application records for the logged-in branch, optionally filtered by type and by a
 * time range. onSuccess parses the "list" array into ApplyStaffListInfo objects and reads the
 * total from "pager.dataCount". It then passes both to getRecordInfosArrSuccess.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.ApplyStaffListInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetApplyStaffRecordTask extends HttpTask{
    public GetApplyStaffRecordTask(Context context) {
        super(context);
    }
    /**
     * type, beginTime and endTime are optional; null or empty values are left out of the request.
     */
    public String type;
    public String beginTime;
    public String endTime;

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.store.audit_list");
        contentValues.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        if (!TextUtils.isEmpty(type)) {
            contentValues.put("type", type);
        }
        // The range is sent only when both ends are non-empty. For example, a set beginTime with
        // an empty endTime sends no time filter at all.
        if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
            contentValues.put("starttime", beginTime);
            contentValues.put("endtime",endTime);
        }

        return contentValues;
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        ArrayList<ApplyStaffListInfo> recordInfosList = new ArrayList<>();
        // Stays 0 when the result, the pager or its dataCount is missing, because optInt returns 0
        // for an absent key. The list can therefore hold items while infoCount is 0.
        int infoCount = 0;
        if (result != null){
            JSONArray resultArray = result.optJSONArray("list");
            if (resultArray != null) {
                recordInfosList.addAll(ApplyStaffListInfo.parseInfosArrWithJSONArr(resultArray));
            }

            JSONObject pager = result.optJSONObject("pager");
            if (pager != null) {
                infoCount = pager.optInt("dataCount");
            }
        }
        // Always gets a non-null list, including when the result is null.
        getRecordInfosArrSuccess(recordInfosList, infoCount);
    }

    public abstract void getRecordInfosArrSuccess(ArrayList<ApplyStaffListInfo> recordInfosList, int infoCount);
}
