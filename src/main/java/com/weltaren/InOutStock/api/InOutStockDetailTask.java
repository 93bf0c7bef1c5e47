/*
 * Fetches the detail of one document, choosing the server method from type, and hands the parsed
 * InOutStockDetailModel to the subclass through getInOutDetailModelSuccess. type and listID must
 * be set before the request is built, and the same type is passed to the parser.
 */
package com.weltaren.InOutStock.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.InOutStock.model.InOutStockDetailModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class InOutStockDetailTask extends HttpTask {

    public int type;
    public String listID;

    public InOutStockDetailTask(Context context) {
        super(context);

    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // Types 0 and 1 share one method keyed by iso_id. Types 2 and 3 send listID as po_id plus
        // the user's branch. Any other type adds neither a method nor an ID.
        switch (type) {
            case 0:
            case 1:
                params.put("method", "pos.finance.iostockDetail");
                params.put("iso_id", listID);
                break;
            case 2:
                params.put("method", "pos.finance.po");
                params.put("po_id", listID);
                params.put("branch_id", UserInfo.getLoginUserInfo().branchID);
                break;
            case 3:
                params.put("method","pos.finance.beforePoList");
                params.put("po_id",listID);
                params.put("branch_id", UserInfo.getLoginUserInfo().branchID);
                break;
        }
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask mTask, JSONObject jsonObject) {
        // The parsed model goes to the abstract callback, which is the only way a subclass
        // receives the result.
        InOutStockDetailModel model = InOutStockDetailModel.parseInOutStockDetailModel(jsonObject, type);
        getInOutDetailModelSuccess(model);
    }

    abstract public void getInOutDetailModelSuccess(InOutStockDetailModel model);
}
