/*
 * Asks the server, through pos.store.ismember, about the given mobile and type. It then reduces
 * the JSON reply to one boolean passed to the abstract isValidPhone callback.
 */
package com.weltaren.Login.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class PhoneVerifyMemberTask extends HttpTask {

    public String mobile;
    public String type;

    public PhoneVerifyMemberTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method","pos.store.ismember");
        params.put("mobile",mobile);
        params.put("type",type);
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject response) {
        if(response != null) {
            String status = response.optString("code");
            // The phone counts as valid only when the reply's code is empty or absent, since
            // optString gives "" for an absent key. For example, code "0" gives false, and a null
            // response also gives false.
            isValidPhone(status.equals(""));
        }else{
            isValidPhone(false);
        }

    }

    public abstract void isValidPhone(Boolean isValidPhone);
}
