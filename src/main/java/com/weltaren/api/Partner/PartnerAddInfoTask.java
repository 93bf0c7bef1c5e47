/*
 * Requests b2c.passport.sendPSW with is_wx_pro set, and passes the returned code_url to
 * getCodeImageURL, or null when site_sms_valide is not true.
 */
package com.weltaren.api.Partner;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class PartnerAddInfoTask extends HttpTask {
    public PartnerAddInfoTask(Context mContext) {
        super(mContext);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();
        cv.put("method", "b2c.passport.sendPSW");
        cv.put("is_wx_pro", "true");
        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        // Unlike the list tasks, this reads result without a null check. A missing site_sms_valide
        // reads as false, so the callback gets null.
        if (result.optBoolean("site_sms_valide")) {
            String codeImageURL = result.optString("code_url");
            getCodeImageURL(codeImageURL);

        } else {
            getCodeImageURL(null);
        }
    }

    public abstract void getCodeImageURL(String codeImageURL);
}
