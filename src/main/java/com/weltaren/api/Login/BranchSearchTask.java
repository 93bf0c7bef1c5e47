/*
 * Looks up the branch for a login name. getParams adds the method name and the account to the base
 * parameters. onSuccess then pulls "branch_id" from the response and hands it to the subclass
 * through getSearchResultSuccess.
 */
package com.weltaren.api.Login;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class BranchSearchTask extends HttpTask {
    public BranchSearchTask(Context context) {
        super(context);
    }
    /**
     * Must be set before the parameters are built; it is sent as login_name.
     */
    public String account ;

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.cartweb.find_branch");
        contentValues.put("login_name",account);

        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        // A null result gives an empty string, and optString also returns an empty string when the
        // key is missing, so the callback gets "" rather than null in both cases.
        String branchID = result != null ? result.optString("branch_id") : "";
        getSearchResultSuccess(branchID);
    }

    @Override
    public void onFail(HttpJsonAsyncTask task, JSONObject result) {
        // Only delegates to the base failure handling; no subclass callback is called here.
        super.onFail(task, result);
    }
    
    public abstract void getSearchResultSuccess(String branchID);
}
