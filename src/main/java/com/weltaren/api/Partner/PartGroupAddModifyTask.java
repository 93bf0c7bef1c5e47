/*
 * Sends b2c.group.add_group with the group name for the logged-in member, adds group_id only when
 * one is set, and then reports true through getModifyAddGroupResult.
 */
package com.weltaren.api.Partner;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.StringUtil;

import org.json.JSONObject;

public abstract class PartGroupAddModifyTask extends HttpTask {

    public String name;
    public String groupID;
    public PartGroupAddModifyTask(Context mContext) {
        super(mContext);
    }


    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();
        cv.put("method", "b2c.group.add_group");
        cv.put("member_id", UserInfo.getLoginUserInfo().memberID);
        cv.put("name",name);
        // StringUtil.isEmpty decides whether group_id is included. member_id is read from the
        // login user each time getParams runs.
        if (!StringUtil.isEmpty(groupID)) {
            cv.put("group_id", groupID);
        }
        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        getModifyAddGroupResult(true);
    }

    public abstract void getModifyAddGroupResult(Boolean success);
}
