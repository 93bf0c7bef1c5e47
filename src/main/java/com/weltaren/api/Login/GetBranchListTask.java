/*
 * Fetches the list of branches. getParams adds only the method name to the base parameters.
 * onSuccess turns the response's "list" array into BranchListInfo objects and passes them to
 * getBranchInfosArrSuccess.
 */
package com.weltaren.api.Login;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Home.model.BranchListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetBranchListTask extends HttpTask {

    public GetBranchListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cartweb.branch_list");

        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        // Starting from an empty list means a null result or a missing "list" array still reaches
        // the callback, as an empty list rather than null.
        ArrayList<BranchListInfo> branchListInfoList = new ArrayList<>();
        if (result != null && result.optJSONArray("list") != null) {
            branchListInfoList.addAll(BranchListInfo.branchListInfosArrByJSONArr(result.optJSONArray("list")));
        }

        getBranchInfosArrSuccess(branchListInfoList);
    }

    /**
     * Receives the parsed branches; the list is not null but may be empty.
     */
    public abstract void getBranchInfosArrSuccess(ArrayList<BranchListInfo> branchInfosList);
}
