/*
 * Builds the request that submits one day's figures for a branch. The amount goes under "qita",
 * and every SingleDayOtherInfo becomes a name/price JSON object in the "other" list.
 */
package com.weltaren.Report.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Report.model.SingleDayOtherInfo;
import com.weltaren.api.HttpTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommitSingleDayIncomeTask extends HttpTask {

    public String branchID;
    public String amount;
    public ArrayList<SingleDayOtherInfo> infos;

    public CommitSingleDayIncomeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "pos.finance.addDayManage");
        params.put("branch_id", branchID);
        params.put("qita", amount);
        // infos must be non-null. ArrayList.toString wraps each JSONObject's text in brackets with
        // comma separators, so "other" carries text shaped like a JSON array, and an empty infos
        // list sends "[]".
        ArrayList<JSONObject> arrayList = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            SingleDayOtherInfo otherInfo = infos.get(i);
            JSONObject json = new JSONObject();
            try {
                json.put("name", otherInfo.name);
                json.put("price", otherInfo.amount);
                arrayList.add(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        params.put("other", arrayList.toString());

        return params;
    }

}
