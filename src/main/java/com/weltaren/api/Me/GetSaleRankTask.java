/*
 * Fetches the sales performance ranking. The request sends the ranking type plus either a
 * time-type code or an explicit begin/end range. onSuccess takes the total from "pager.dataCount",
 * parses "list" through SaleRankInfo with index, and passes both to getRankListInfosSuccess.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.SaleRankInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetSaleRankTask extends HttpTask {
    public GetSaleRankTask(Context context) {
        super(context);
    }
    public String beginTime;
    public String endTime;
    public int type;
    public int timeType;
    /**
     * Given to SaleRankInfo's parser along with the list; it is not sent in the request.
     */
    public int index = 0;
    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("method", "pos.store.perfor_ranking");
        contentValues.put("type", type);
        // timetype is used only when both dates are empty. For example, a set beginTime with an
        // empty endTime sends begintime with that value and endtime as given, and no timetype.
        if (TextUtils.isEmpty(beginTime) && TextUtils.isEmpty(endTime)) {
            contentValues.put("timetype", timeType);
        } else {
            contentValues.put("begintime", beginTime);
            contentValues.put("endtime", endTime);
        }
        return contentValues;
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        ArrayList<SaleRankInfo> rankListInfos = new ArrayList<>();
        // On a null result the count stays 0 and the callback gets an empty list.
        int infoCount = 0;
        if (result != null) {
            infoCount = result.optJSONObject("pager").optInt("dataCount");
            JSONArray rankListJsonArr = result.optJSONArray("list");
            rankListInfos.addAll(SaleRankInfo.parseInfosArrWithJSONArr(rankListJsonArr,index));
        }
        getRankListInfosSuccess(rankListInfos, infoCount);
    }
    public abstract void getRankListInfosSuccess(ArrayList<SaleRankInfo> rankListInfos, int infoCount);
}
