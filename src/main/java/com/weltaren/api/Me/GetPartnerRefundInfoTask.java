/*
 * Fetches one partner refund record, identified by listID and the logged-in member's id. It passes
 * the result, parsed by PartnerRefundInfo, to getPartnerInfoSuccess.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.PartnerRefundInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetPartnerRefundInfoTask extends HttpTask {
    public GetPartnerRefundInfoTask(Context context) {
        super(context);
    }
    public String listID;

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.store.premium");
        // memberID is read from the shared login UserInfo when the request is built, so a login
        // must have filled it first.
        contentValues.put("member_id", UserInfo.getLoginUserInfo().memberID);
        contentValues.put("id", listID);

        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        // A null result reaches the callback as null, so getPartnerInfoSuccess implementations
        // must handle a null argument.
        if (result == null) {
            getPartnerInfoSuccess(null);
        } else {
            getPartnerInfoSuccess(PartnerRefundInfo.parsePartnerRefundInfo(result));
        }
    }
    public abstract void getPartnerInfoSuccess(PartnerRefundInfo partnerInfo);
}
