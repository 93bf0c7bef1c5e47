/*
 * Fetches the logged-in branch's orders through pos.store.getbffkorder and passes subclasses the
 * parsed WaitPayOrderInfo list together with a count taken from the reply's pager object.
 * getParams adds the method and branch to the base parameters, and onSuccess turns the JSON reply
 * into the list before calling the abstract callback.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Home.model.WaitPayOrderInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetWaitPayOrderTask extends HttpTask{
    public GetWaitPayOrderTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "pos.store.getbffkorder");
        hashMap.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        ArrayList<WaitPayOrderInfo> arr = new ArrayList<>();
        // Stays 0 when the reply is null or has no pager, so the callback still runs with an empty
        // list and zero.
        int page  = 0;
        if(obj != null){
            arr.addAll(WaitPayOrderInfo.parseWaitPayOrderInfosArrWithJSONArr(obj.optJSONArray("list")));
            JSONObject pageObject = obj.optJSONObject("pager");
            if (pageObject != null) {
                // dataCount is passed on unchanged as the page argument; a pager of
                // {"dataCount":12} gives 12.
                page = pageObject.optInt("dataCount");
            }
        }
        getWaitOrderInfosArr(arr,page);
    }

    public abstract void getWaitOrderInfosArr(ArrayList<WaitPayOrderInfo> _arr , int page);
}
