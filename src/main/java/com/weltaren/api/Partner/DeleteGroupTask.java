/*
 * Sends the b2c.group.del_group request for a batch of group ids and reports completion through
 * deleteGroupResult.
 */
package com.weltaren.api.Partner;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class DeleteGroupTask extends HttpTask {

    public ArrayList<String> groupIDArr;
    public DeleteGroupTask(Context mContext) {
        super(mContext);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();
        cv.put("method", "b2c.group.del_group");
        // comma-separated list of group ids
        String groupIDs = new String();
        // groupIDArr is read without a null check, so it must be set before getParams. The last id
        // gets no trailing comma, so ["4","7"] gives "4,7", and an empty list sends an empty
        // string.
        for (int i = 0 ; i < groupIDArr.size(); i++) {
            String tempStr = groupIDArr.get(i);
            if (i == groupIDArr.size() - 1) {
                groupIDs = groupIDs + tempStr;
            } else {
                groupIDs = groupIDs + tempStr + ",";
            }
        }
        cv.put("group_id",groupIDs);
        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        deleteGroupResult(true);
    }

    public abstract void deleteGroupResult(Boolean success);
}
