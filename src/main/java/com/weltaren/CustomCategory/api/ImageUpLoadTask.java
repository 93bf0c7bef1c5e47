/*
 * Prepares the image upload request by adding only the method name and the login user's branch ID
 * to the base parameters.
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;

public abstract class ImageUpLoadTask extends HttpTask {

    public ImageUpLoadTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.store.uploadImg");
        UserInfo user = UserInfo.getLoginUserInfo();
        map.put("branch_id", user.branchID);
        return map;
    }
}
