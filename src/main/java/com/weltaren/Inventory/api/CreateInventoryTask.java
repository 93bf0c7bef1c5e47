/*
 * Creates a new inventory sheet on the server from a name, a date and an optional remark, tagged
 * with the logged-in user's branch and staff. onSuccess pulls the new sheet's id out of the
 * response's data field and hands it to the subclass through getCreateInventorySuccessID.
 */
package com.weltaren.Inventory.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class CreateInventoryTask extends HttpTask {
    public String name;
    public String time;
    public String remark;
    public CreateInventoryTask(Context context){
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues cv = super.getParams();

        cv.put("method","pos.store.createInventory");
        cv.put("inventory_name",name);
        cv.put("inventory_date",time);
        // The memo key is left out entirely when remark is null or empty.
        if(!TextUtils.isEmpty(remark)){
            cv.put("memo",remark);
        }
        // 操作人信息
        UserInfo info = UserInfo.getLoginUserInfo();
        cv.put("branch_id",info.branchID);
        cv.put("branch_name",info.branchName);
        cv.put("staff_id",info.staffID);
        cv.put("staff_name",info.staffName);

        return cv;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        // Stays empty when no JSON arrives, so the callback still fires with an empty string;
        // optString likewise yields an empty string when data is absent.
        String goodReturnID = new String();
        if(null != json){
            goodReturnID = json.optString("data");
        }
        getCreateInventorySuccessID(goodReturnID);
    }

    public abstract void getCreateInventorySuccessID(String ID);

}
