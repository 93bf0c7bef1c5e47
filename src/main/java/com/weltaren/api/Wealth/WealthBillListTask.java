/*
 * Loads a page of balance log entries of a given type, with an is_fx switch. The advlogs array is
 * parsed into BillListInfo objects and handed to a subclass together with the total count.
 */
package com.weltaren.api.Wealth;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Wealth.model.BillListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WealthBillListTask extends HttpTask {

    // 传递参数
    public String type;
    /**
     * This is a Boolean that getParams unboxes, so it must be set before the request is built.
     */
    public Boolean isFx;

    public WealthBillListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();
        values.put("method", "b2c.member.balance");
        values.put("type", type);
        // The flag is sent as the text true or false rather than as a number.
        values.put("is_fx", isFx ? "true" : "false");
        return values;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject object) {
        if (object != null) {
            JSONArray advlogs = object.optJSONArray("advlogs");
            JSONObject pager = object.optJSONObject("pager");
            // If the reply has advlogs but no pager, the count passed on is 0.
            getInfoSuccess(BillListInfo.getBillListInfosArr(advlogs), pager != null ? pager.optInt("dataCount") : 0);
        } else {
            // A null reply still calls back, with an empty list and a zero count.
            getInfoSuccess(new ArrayList<BillListInfo>(), 0);
        }
    }

    public abstract void getInfoSuccess(ArrayList<BillListInfo> billListInfos, int dataCount);
}
