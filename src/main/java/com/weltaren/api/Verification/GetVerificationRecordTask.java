/*
 * Fetches the logged-in staff member's verification records and passes the parsed list and total
 * count to a subclass. getParams adds the method name and staff id to the base parameters, and
 * adds the keyword only when one is set. onSuccess parses the reply and then calls the abstract
 * callback.
 */
package com.weltaren.api.Verification;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Verification.model.VerificationRecordInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetVerificationRecordTask extends HttpTask {

    /**
     * Set this before the request is built, because getParams reads it at that time.
     */
    public String keyWord;

    public GetVerificationRecordTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();
        values.put("method", "pos.cashier.verification_list");
        values.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        // A null or empty keyword leaves order_id out of the request entirely.
        if (!TextUtils.isEmpty(keyWord))
            values.put("order_id",keyWord);
        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
        ArrayList<VerificationRecordInfo> infos = new ArrayList<>();
        // This stays 0 when the reply or its pager is absent. In that case the callback gets an
        // empty list and a zero count.
        int dataCount = 0;
        if (object != null) {
            // Records come from the reply's list array, and the total comes from pager.dataCount.
            infos.addAll(VerificationRecordInfo.parseInfosArrBy(object.optJSONArray("list")));
            JSONObject pager = object.optJSONObject("pager");
            if (pager != null)
                dataCount = pager.optInt("dataCount");
        }
        getVerificationRecordSuccess(infos, dataCount);
    }

    public abstract void getVerificationRecordSuccess(ArrayList<VerificationRecordInfo> infos, int dataCount);
}
