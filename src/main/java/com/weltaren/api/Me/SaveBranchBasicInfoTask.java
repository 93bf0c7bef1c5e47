/*
 * Updates the logged-in branch's contact details through pos.cashier.branch_manage, sending only
 * the fields the caller filled in, and reports whether the reply carried a JSON body.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class SaveBranchBasicInfoTask extends HttpTask{
    public String mobile;
    public String phone;
    public String zipCode;
    public String linkMan;

    public SaveBranchBasicInfoTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "pos.cashier.branch_manage");
        hashMap.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        // Null or empty fields are left out instead of being sent blank, so a caller that sets
        // only phone sends just method, branch_id and phone.
        if(!TextUtils.isEmpty(phone)){
            hashMap.put("phone", phone);
        }
        if(!TextUtils.isEmpty(mobile)){
            hashMap.put("mobile", mobile);
        }
        if(!TextUtils.isEmpty(linkMan)){
            // linkMan goes out under the key uname and zipCode under zip.
            hashMap.put("uname", linkMan);
        }
        if(!TextUtils.isEmpty(zipCode)){
            hashMap.put("zip", zipCode);
        }
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        // The result is false only when obj is null.
        changeBranchInfoResult(obj != null);
    }

    public abstract void changeBranchInfoResult(Boolean isFinish);
}
