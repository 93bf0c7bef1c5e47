/*
 * Fetches a partner ranking, picking one of two server methods by listType. With listType 3 it
 * requests pos.store.add_ranking keyed by type. Otherwise it requests pos.store.perfor_ranking
 * keyed by saleType, with either a time-type code or an explicit date range. onSuccess reads the
 * total from "pager.dataCount" and parses "list" via PartnerRankInfo using index and listType.
 */
package com.weltaren.api.Me;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.PartnerRankInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetPartnerRankTask extends HttpTask {
    public GetPartnerRankTask(Context context) {
        super(context);
    }

    public String beginTime;
    public String endTime;
    public int type;
    public int saleType;
    public int listType;
    /**
     * Passed to the parser together with listType; it is not sent to the server.
     */
    public int index = 0;

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        // Example: listType 3 with type 2 sends pos.store.add_ranking and type 2, and the time
        // fields are not used. Any other listType takes the else branch.
        if (listType == 3){
            contentValues.put("type", type);
            contentValues.put("method", "pos.store.add_ranking");
        }else {
            contentValues.put("method", "pos.store.perfor_ranking");
            contentValues.put("type", saleType);
            // Here type is sent as timetype when both dates are empty. If either date is set,
            // begintime and endtime are both sent, even when one of them is empty.
            if (TextUtils.isEmpty(beginTime) && TextUtils.isEmpty(endTime)) {
                contentValues.put("timetype", type);
            } else {
                contentValues.put("begintime", beginTime);
                contentValues.put("endtime", endTime);
            }
        }
        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        ArrayList<PartnerRankInfo> rankListInfos = new ArrayList<>();
        // Stays 0 when there is no result, pager or dataCount.
        int infoCount = 0;
        if (result != null) {
            JSONObject pager = result.optJSONObject("pager");
            if (pager != null) {
                infoCount = pager.optInt("dataCount");
            }

            JSONArray rankListJsonArr = result.optJSONArray("list");
            // The "list" array may be null here and is passed to the parser as is.
            rankListInfos.addAll(PartnerRankInfo.parseInfosArrWithJSONArr(rankListJsonArr, index, listType));
        }
        getRankListInfosSuccess(rankListInfos, infoCount);
    }

    public abstract void getRankListInfosSuccess(ArrayList<PartnerRankInfo> rankListInfos, int infoCount);
}
