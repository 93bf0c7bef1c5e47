/*
 * Saves one address for the logged-in member, either creating it or updating an existing one
 * depending on whether addrID is set. Callers fill the public fields, start the task, and get the
 * outcome through addSaveResult, which also says whether the save was an add.
 */
package com.weltaren.Address.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract  class SaveMemberAddressTask extends HttpTask {
    public String name;
    public String mobile;
    public String tel;
    public String area;
    public String addr;
    public String addrID;
    /**
     * Must be non-null before getParams runs, because it is unboxed when building def_addr.
     */
    public Boolean isDefault;
    public SaveMemberAddressTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values=super.getParams();
        values.put("method","b2c.member.save_rec");
        values.put("name",name);
        // Blank phone fields are left out of the request instead of being sent empty.
        if ( !TextUtils.isEmpty(mobile)){
            values.put("mobile",mobile);
        }
        if ( !TextUtils.isEmpty(tel)){
            values.put("tel",tel);
        }
        values.put("area",area);
        values.put("member_id", ShoppingUserInfo.getLoginUserInfo().memberID);
        values.put("wx_pro_mid",ShoppingUserInfo.getLoginUserInfo().memberID);
        values.put("addr",addr);
        // Leaving out addr_id makes the request a create. For example, a null addrID sends no
        // addr_id, and onSuccess then reports isAdd as true.
        if ( !TextUtils.isEmpty(addrID)){
            values.put("addr_id",addrID);
        }
        values.put("def_addr",isDefault ? "1":"0");

        return  values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask asyncTask, JSONObject rspDataJson) {
        // an empty addrID means a new address was added
        addSaveResult(true,TextUtils.isEmpty(addrID),rspDataJson);

    }

    public abstract void addSaveResult(Boolean result, Boolean isAdd, JSONObject addressJson);
}
