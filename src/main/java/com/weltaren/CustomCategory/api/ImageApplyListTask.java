/*
 * Lists image applications with a given status and returns the parsed entries together with the
 * pager's dataCount.
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.CustomCategory.model.ApplyImageListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ImageApplyListTask extends HttpTask {

    public int status;

    public ImageApplyListTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.store.imgAuditList");
        // status is an int and goes in through the Integer overload of ContentValues.put, so it is
        // stored as a number, not as text.
        map.put("status", status);
        return map;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {

        ArrayList<ApplyImageListInfo> arr = new ArrayList<ApplyImageListInfo>();
        int count = 0;

        // With a null result both outputs keep their defaults, an empty list and a count of 0; a
        // missing pager leaves count at 0 even when list has entries.
        if (result != null) {
            JSONArray arrJT = result.optJSONArray("list");

            if (arrJT != null) {
                arr.addAll(ApplyImageListInfo.parseImageApplyInfo(arrJT));
            }

            JSONObject objJT = result.optJSONObject("pager");
            if (objJT != null) {
                count = objJT.optInt("dataCount");
            }
        }

        getApplyImageListSuccess(arr, count);
    }

    public abstract void getApplyImageListSuccess(ArrayList<ApplyImageListInfo> arr, int count);
}
