/*
 * Builds the query for a paged stock list and turns the reply into InOutStockListModel items plus
 * a total count for the subclass. Type 2 switches to the purchase-order method: it leaves out io
 * and the filter sections and sends the code as po_bn. Other types send io, use the allocate
 * method and add the selected filter values. Optional text filters are sent only when non-empty.
 */
package com.weltaren.InOutStock.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.InOutStock.model.InOutStockListModel;
import com.weltaren.Me.model.FilterContentModel;
import com.weltaren.Me.model.FilterSectionModel;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出入库列表请求
 */
public abstract class InOutStockListTask extends HttpTask {

    /**
     * Filter sections, each holding its options. A section contributes its key only when one of
     * its options is selected.
     */
    public ArrayList<FilterSectionModel> infosArr = new ArrayList<>();

    public int type;
    public String startTime, endTime, name, bnCode;

    public InOutStockListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("branch_id", UserInfo.getLoginUserInfo().branchID);
        if (type != 2) {
            params.put("io", type);
        }
        params.put("method", type == 2 ? "pos.finance.po" : "pos.finance.allocateIostock");
        if (!TextUtils.isEmpty(startTime)) {
            params.put("start", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("end", endTime);
        }
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (!TextUtils.isEmpty(bnCode)) {
            params.put(type == 2 ? "po_bn" : "order_bn", bnCode);
        }
        // Each section sends at most one value, and the first selected option wins. For example,
        // options A unselected, B selected and C selected send B under the section key. A section
        // with no selection sends nothing.
        if (type != 2) {
            //筛选字段
            if (infosArr.size() != 0) {
                for (int i = 0; i < infosArr.size(); i++) {
                    FilterSectionModel sectionModel = infosArr.get(i);
                    for (int j = 0; j < sectionModel.contentArrayList.size(); j++) {
                        //获取选中的content
                        FilterContentModel contentModel = sectionModel.contentArrayList.get(j);
                        if (contentModel.isSelect) {
                            params.put(sectionModel.key, contentModel.value);
                            break;
                        }
                    }
                }
            }
        }
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask mTask, JSONObject jsonObject) {
        ArrayList<InOutStockListModel> arrayList;
        int count = 0;
        // A null reply still reaches the callback, with an empty list and a count of 0.
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            JSONObject pager = jsonObject.optJSONObject("pager");
            arrayList = InOutStockListModel.parseInOutStockInfosArr(jsonArray, type);
            // count falls back to 0 when the pager object is missing or has no dataCount.
            count = pager != null ? pager.optInt("dataCount") : 0;
        } else {
            arrayList = new ArrayList<>();
        }

        getInOutStockListModelSuccess(arrayList, count);
    }

    abstract public void getInOutStockListModelSuccess(ArrayList<InOutStockListModel> arrayList, int count);
}
