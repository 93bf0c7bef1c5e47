/*
 * Turns the caller's group list, in list order, into a JSON array sent under group_list with the
 * b2c.group.group_sort method. infosArr must be set before getParams runs. onSuccess reports true
 * through commitChangeCateResult.
 */
package com.weltaren.api.Partner;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Partner.model.PartGroupListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class CommitGroupChangeTask extends HttpTask {
    public ArrayList<PartGroupListInfo> infosArr;
    public CommitGroupChangeTask(Context mContext) {
        super(mContext);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();
        cv.put("method", "b2c.group.group_sort");
        if (infosArr != null && infosArr.size() > 0) {
            ArrayList<JSONObject> tempArr = new ArrayList<JSONObject>();
            for (int i = 0; i < infosArr.size(); i++) {
                PartGroupListInfo temp = infosArr.get(i);
                // Each group becomes an object with group_id, name and member_id. A group whose
                // put throws JSONException is logged and skipped, so the array can be shorter than
                // infosArr.
                JSONObject object = new JSONObject();
                try {
                    object.put("group_id", temp.groupID);
                    object.put("name", temp.groupName);
                    object.put("member_id", temp.memberID);
                    tempArr.add(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The list's toString joins each element's JSON text with ", " inside brackets, which
            // is valid JSON array text.
            cv.put("group_list", tempArr.toString());
        }
        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
             commitChangeCateResult(true);
    }

    public abstract void commitChangeCateResult(Boolean success);
}
