/*
 * Loads the member information and copies the response into the shared StoreUserInfo, then calls
 * getInfoSuccess.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.StoreUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetUserInfoTask extends HttpTask {
    public GetUserInfoTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "b2c.member.index");

        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        // With a null result neither the copy nor getInfoSuccess runs, so the subclass gets no
        // callback on that path.
        if (result != null) {
            StoreUserInfo.setInfo(StoreUserInfo.getLoginUserInfo(), result);

            getInfoSuccess();
        }
    }

    public abstract void getInfoSuccess();
}
