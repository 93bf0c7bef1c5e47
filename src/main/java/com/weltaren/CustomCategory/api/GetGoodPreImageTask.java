/*
 * Asks for the images stored for goodID under the login staff member and returns them as
 * ImageUploadInfo objects, together with the id field of the response.
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.CustomCategory.model.ImageUploadInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetGoodPreImageTask extends HttpTask {

    public String goodID;

    public GetGoodPreImageTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.store.showgoodsimg");
        map.put("goods_id", goodID);
        map.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        return map;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        ArrayList<ImageUploadInfo> arr = new ArrayList<ImageUploadInfo>();
        // listID stays an empty string when result is null, so the callback gets "" rather than
        // null in that case.
        String listID = new String();

        if (result != null) {
            // The url array goes to the parser exactly as optJSONArray returns it, which is null
            // when the key is absent or is not an array.
            arr.addAll(ImageUploadInfo.parseImageUploadInfosArrWithJSONArr(result.optJSONArray("url")));
            listID = result.optString("id");
        }

        getGoodPreImageInfoSuccess(arr, listID);
    }

    public abstract void getGoodPreImageInfoSuccess(ArrayList<ImageUploadInfo> arr, String listID);
}
