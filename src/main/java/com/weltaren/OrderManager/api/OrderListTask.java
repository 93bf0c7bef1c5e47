/*
 * Fetches a filtered page of store orders and hands the parsed orders and the server's total count
 * to the subclass. The base parameters get the logged-in user's branch, the order type, optional
 * start and end times, an optional order number and at most one value per filter section.
 * filtersArr must be non-null because its size is read directly.
 */
package com.weltaren.OrderManager.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.FilterContentModel;
import com.weltaren.Me.model.FilterSectionModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.OrderManager.model.OrderListModel;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OrderListTask extends HttpTask{
    public int type;
    public String startTime;
    public String endTime;
    public ArrayList<FilterSectionModel> filtersArr;
    public String orderID;
    public OrderListTask(Context context){
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();

        // The branch always comes from the logged-in user, so a user must be logged in before the
        // task starts.
        params.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        params.put("type",Integer.valueOf(type));
        params.put("method","pos.store.order_manage");

        if (!TextUtils.isEmpty(startTime)){
            params.put("start",startTime);
        }

        if (!TextUtils.isEmpty(endTime)){
            params.put("end",endTime);
        }

        // 每个筛选分组只提交第一个选中项
        FilterSectionModel sectionModel;
        FilterContentModel contentModel;
        // If a section's second and third options are both selected, only the second option's
        // value is sent under that section's key. A section with nothing selected adds no
        // parameter.
        for (int i = 0; i < filtersArr.size(); i++){
            sectionModel = filtersArr.get(i);
            for (int j = 0; j < sectionModel.contentArrayList.size(); j++){
                contentModel = sectionModel.contentArrayList.get(j);
                if (contentModel.isSelect){
                    params.put(sectionModel.key,contentModel.value);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(orderID)){
            // The optional search text is sent under the order_bn key.
            params.put("order_bn",orderID);
        }

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonData) {
        // A null body still calls back, with an empty list and a count of 0, so the caller always
        // receives a result.
        if (jsonData!=null) {
            JSONArray dataArr = jsonData.optJSONArray("list");
            ArrayList<OrderListModel> orderListModelArrayList = OrderListModel.parseModelInfosArr(dataArr);
            JSONObject pagerJsonObject = jsonData.optJSONObject("pager");
            // The total comes from pager.dataCount, not from the size of the parsed list.
            int count = pagerJsonObject.optInt("dataCount");
            getOrderListModelSuccess(orderListModelArrayList,count);
        } else {
            getOrderListModelSuccess(new ArrayList<>(),0);
        }
    }

    public abstract void getOrderListModelSuccess(ArrayList<OrderListModel> orderListModelArrayList,int dataCount);
}
