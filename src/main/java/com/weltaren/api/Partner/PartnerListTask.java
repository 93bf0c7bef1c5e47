/*
 * Searches members with pos.store.all_members, optionally filtered by keyword and group. It passes
 * the parsed PartnerListInfo list and the pager's total count to getInfoSuccess.
 */
package com.weltaren.api.Partner;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Partner.model.PartnerListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PartnerListTask extends HttpTask {
    public String keyWord;
    public String groupID;
    public String userID;
    public PartnerListTask(Context mContext) {
        super(mContext);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();
        cv.put("method", "pos.store.all_members");
        if (!TextUtils.isEmpty(keyWord)) {
            cv.put("keyword", keyWord);
        }
        // A non-empty groupID must parse as an int. "0" is handled like no group, so "0" and ""
        // both leave out group_id, while "5" sends it.
        if (!TextUtils.isEmpty(groupID) && Integer.valueOf(groupID).intValue() != 0) {
            cv.put("group_id", groupID);
        }
        cv.put("member_id", userID);
        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        // A null result is reported as an empty list with count 0, so callers are notified on both
        // paths.
        if (result != null) {

            // The keys are case-sensitive. The list is read from "List" and the count from
            // pager.dataCount, which is 0 when pager is absent.
            JSONArray infosArr = result.optJSONArray("List");
            JSONObject pageObject = result.optJSONObject("pager");
            int totalCount = pageObject != null ? pageObject.optInt("dataCount") : 0;
            ArrayList<PartnerListInfo>  tempArr = PartnerListInfo.parseInfosArrWithJSONArray(infosArr);
            getInfoSuccess(tempArr ,totalCount);
        } else {
            ArrayList<PartnerListInfo>  tempArr = new ArrayList<PartnerListInfo>();
            getInfoSuccess(tempArr , 0);
        }
    }

    public abstract void getInfoSuccess(ArrayList<PartnerListInfo> infosArr, int totalCount);
}
