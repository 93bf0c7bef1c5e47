/*
 * Removes a member from currentGroupID with b2c.group.del_member, can name another group as well,
 * and reports completion through movePartnerResult.
 */
package com.weltaren.api.Partner;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class MovePartnerToGroupTask extends HttpTask {

    public String currentGroupID;
    public String otherID;
    public String memberID;
    public MovePartnerToGroupTask(Context mContext) {
        super(mContext);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();
        cv.put("method", "b2c.group.del_member");
        cv.put("member_id", memberID);
        cv.put("group_id",currentGroupID);
        // otherID must be non-null and must parse as an int, because Integer.valueOf throws
        // NumberFormatException otherwise. With "-1", the request carries only member_id and
        // group_id.
        if (Integer.valueOf(otherID).intValue() != -1) {
            cv.put("other_id", otherID);
        }
        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        movePartnerResult(true);
    }

    public abstract void movePartnerResult(Boolean success);
}
