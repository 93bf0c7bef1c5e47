/*
 * Fetches the logged-in user's partner groups and passes them to getPartnerGroupListSuccess as a
 * list. The member id is read from UserInfo.getLoginUserInfo each time getParams runs, so a login
 * user must exist then.
 */
package com.weltaren.api.Partner;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Partner.model.PartGroupListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetPartnerGroupListTask extends HttpTask {

    public GetPartnerGroupListTask(Context mContext) {
        super(mContext);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();
        cv.put("method", "b2c.group.group_list");
        cv.put("member_id", UserInfo.getLoginUserInfo().memberID);
        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        // A null result still triggers the callback, with an empty list, so the subclass is
        // notified on both paths.
        if (result != null) {
            JSONArray infosArr = result.optJSONArray("list");
            int totalCount = result.optInt("recordnum");
            // The list array and the recordnum count go to PartGroupListInfo for parsing.
            // optJSONArray returns null when "list" is missing or is not an array, and optInt
            // returns 0 for a missing count.
            ArrayList<PartGroupListInfo> tempArr = PartGroupListInfo.getPartnerGroupListInfosArrWithJSONArr(infosArr ,totalCount);
            getPartnerGroupListSuccess(tempArr);
        } else {
            ArrayList<PartGroupListInfo> tempArr = new ArrayList<PartGroupListInfo>();
            getPartnerGroupListSuccess(tempArr);
        }

    }

    public abstract void getPartnerGroupListSuccess(ArrayList<PartGroupListInfo> infosArr);
}
