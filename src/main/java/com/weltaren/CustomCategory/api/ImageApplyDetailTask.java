/*
 * Loads the detail of one image application, identified by listID, and returns the images inside
 * it as ApplyImageUploadInfo objects.
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.CustomCategory.model.ApplyImageUploadInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ImageApplyDetailTask extends HttpTask {

    public String listID;

    public ImageApplyDetailTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.store.imgAuditDetail");
        map.put("id", listID);
        return map;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {

        ArrayList<ApplyImageUploadInfo> arr = new ArrayList<ApplyImageUploadInfo>();

        if (result != null) {
            // Images sit one level down, in data.image. With no data object the callback gets an
            // empty list, and a data object without an image array passes null to the parser.
            JSONObject objJT = result.optJSONObject("data");

            if(objJT != null)
            {
                arr.addAll(ApplyImageUploadInfo.parseApplyImageUploadInfosArr(objJT.optJSONArray("image")));
            }
        }
        // The callback runs even when result is null, with an empty list.
        getApplyImageUploadInfosArr(arr);
    }

    public abstract void getApplyImageUploadInfosArr(ArrayList<ApplyImageUploadInfo> arr);
}
