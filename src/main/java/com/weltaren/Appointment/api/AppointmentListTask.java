/*
 * Fetches the logged-in staff member's appointments filtered by status and reports them with a
 * total count. Every success call reaches the callback, with an empty list and a count of 0 when
 * the response is null.
 */
package com.weltaren.Appointment.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Appointment.model.AppointmentItemDetailModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppointmentListTask  extends HttpTask {
    /**
     * Sent as "status"; stays 0 unless the caller sets it.
     */
    public int status;

    public AppointmentListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues values = super.getParams();

        values.put("method", "pos.subscribe.subscribes");
        values.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        values.put("status", status);
        return values;
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask by, JSONObject res) {
        ArrayList<AppointmentItemDetailModel> list = new ArrayList<>();
        if (res != null) {
            JSONArray arr= res.optJSONArray("list");
            // A missing or empty "list" array leaves the list empty, but the pager is still read.
            if (arr != null && arr.length() !=0) {
                for (int i = 0; i < arr.length(); i++) {
                    list.add(AppointmentItemDetailModel.parseAppointmentItemDetailModel(arr.optJSONObject(i), mContext));
                }
            }
            JSONObject pagerObject = res.optJSONObject("pager");
            // The total comes from pager.dataCount, so it can exceed the list size when results
            // are paged. A missing pager gives 0, and optInt also gives 0 for a missing dataCount.
            getAppointmentOrderListSuccess(list,pagerObject != null ? pagerObject.optInt("dataCount") : 0);

        }else {
            getAppointmentOrderListSuccess(list,0);
        }
    }
    public abstract void getAppointmentOrderListSuccess(ArrayList<AppointmentItemDetailModel> list,int totalCount);
}
