/*
 * Updates a partner's remark, and optionally the birthday and milk preference, through
 * distribution.fxmem.mymember_remark, then calls modifyRemarkSuccess.
 */
package com.weltaren.api.Partner;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class ModifyPartnerRemarkTask extends HttpTask {

    public String memberID;
    public String remark;
    public String birthDay;
    public String likeMilk;
    public ModifyPartnerRemarkTask(Context mContext) {
        super(mContext);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();
        cv.put("method", "distribution.fxmem.mymember_remark");
        // member_id and mymember_remark are always put, even when they are null or empty.
        cv.put("member_id", memberID);
        cv.put("mymember_remark", remark);
        // birthDay and likeMilk are sent only when non-empty. Leaving them null keeps those keys
        // out of the request.
        if(!TextUtils.isEmpty(birthDay)) {
            cv.put("mem_birthday",birthDay);
        }
        if(!TextUtils.isEmpty(likeMilk)) {

            cv.put("like_milk",likeMilk);
        }
        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {
        modifyRemarkSuccess();
    }

    public abstract void modifyRemarkSuccess();
}
