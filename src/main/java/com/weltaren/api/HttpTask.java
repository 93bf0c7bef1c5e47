package com.weltaren.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.R;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

/**
 * Base of every server request. All requests go to the one API address in R.string.server_url.
 */
public abstract class HttpTask extends HttpJsonAsyncTask {

    public HttpTask(Context context) {
        super(context);
    }

    @Override
    public String getRequestURL() {
        return mContext.getString(R.string.server_url);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("page", mPage);
        return params;
    }

    /**
     * The server answers {"rsp":"succ","data":{...}} or {"rsp":"fail","code":"...","msg":"..."}.
     * Only the data object (null when absent) reaches onSuccess; a failure passes the whole reply to onFail, and a
     * network or parse error passes null.
     */
    @Override
    public void onResponseJSON(JSONObject json) {
        if (json != null && "succ".equals(json.optString("rsp"))) {
            onSuccess(this, json.optJSONObject("data"));
        } else {
            onFail(this, json);
        }
    }
}
