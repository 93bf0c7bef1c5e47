/*
 * Builds the request parameters for adding a shop finance record. The method name depends on type,
 * and the branch, amount, logged-in staff id, and the chosen ShopWealthTypeInfo's typeID and type
 * fields are sent.
 */
package com.weltaren.Report.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Report.model.ShopWealthTypeInfo;
import com.weltaren.api.HttpTask;

public abstract class AddShopWealthTask extends HttpTask {

    public String branchID;
    public String number;
    public String remark;
    public int type;
    public ShopWealthTypeInfo info;

    public AddShopWealthTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // Only type 7 selects add_finance; any other value selects add_reconcilia.
        params.put("method", type == 7 ? "pos.finance.add_finance" : "pos.finance.add_reconcilia");
        params.put("branch_id", branchID);
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        params.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        params.put("money", number);
        // info must be assigned before getParams runs, because its typeID and type are read here
        // without a check.
        params.put("type_id", info.typeID);
        params.put("income", info.type);
        return params;
    }


}
