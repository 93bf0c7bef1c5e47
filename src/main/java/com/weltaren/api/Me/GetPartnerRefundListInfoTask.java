/*
 * Fetches the partner refund list for the logged-in member. onSuccess parses the response's "data"
 * array with PartnerRefundListInfo and passes the items to getPartnerListInfoArrSuccess.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.PartnerRefundListInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetPartnerRefundListInfoTask extends HttpTask {
    public GetPartnerRefundListInfoTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.store.get_partner");
        // The member id comes from the shared login UserInfo and is read at request time.
        contentValues.put("member_id", UserInfo.getLoginUserInfo().memberID);

        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        ArrayList<PartnerRefundListInfo> partnerRefundListInfos = new ArrayList<>();
        // Items sit under "data" here, not "list" as in the other list tasks. A null result or a
        // missing array leaves the list empty rather than null.
        if (result != null && result.optJSONArray("data") != null) {
            partnerRefundListInfos.addAll(PartnerRefundListInfo.getRefundListInfosArr(result.optJSONArray("data")));
        }
        getPartnerListInfoArrSuccess(partnerRefundListInfos);
    }

    public abstract void getPartnerListInfoArrSuccess(ArrayList<PartnerRefundListInfo> partnerListInfos);
}
