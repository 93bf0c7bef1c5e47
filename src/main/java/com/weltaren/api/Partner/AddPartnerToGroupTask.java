/*
 * Builds the request that adds the selected partners to one group, and reports completion to a
 * subclass. Callers set mInfosArr and groupID before the base HttpTask reads getParams. onSuccess
 * then calls the abstract addPartnerToGroupResult with true.
 */
package com.weltaren.api.Partner;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Partner.model.PartnerListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class AddPartnerToGroupTask extends HttpTask {

    public ArrayList<PartnerListInfo> mInfosArr;
    public String groupID;
    public AddPartnerToGroupTask(Context mContext) {
        super(mContext);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();
        cv.put("method", "b2c.group.add_crew");
        // Only rows with isSelect set give ids. If the list is null or empty, member_id is left
        // out, but group_id is still sent.
        if (mInfosArr != null && mInfosArr.size() != 0) {
            ArrayList<String> memberIDArr = new ArrayList<String>();
            for (int i = 0; i < mInfosArr.size(); i++) {
                PartnerListInfo cur = mInfosArr.get(i);
                if (cur.isSelect) {
                    memberIDArr.add(cur.memberID);
                }
            }
            // ArrayList.toString gives a bracketed form, so ids "7" and "9" are sent as "[7, 9]".
            // When no row is selected, the value is "[]".
            cv.put("member_id",memberIDArr.toString());
        }
        cv.put("group_id", groupID);

        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        addPartnerToGroupResult(true);

    }

    public abstract void addPartnerToGroupResult(Boolean success);
}
