/*
 * Fetches goods for category cateID, optionally filtered by a keyword and ordered by a sort
 * choice, and returns the parsed goods with three counters taken from the response. isAdd decides
 * which is_us flag the server receives.
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.Require.model.GoodSortCategoryInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetCategoryGoodListTask extends HttpTask {

    public String cateID;
    public GoodSortCategoryInfo sort;
    public String keyWord;
    public Boolean isAdd;

    public GetCategoryGoodListTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.cashier.goods_list");
        map.put("tid", cateID);

        // isAdd is a Boolean unboxed here, so it must be set before parameters are built or
        // unboxing throws; true sends is_us "false", false sends "true".
        if(isAdd)
        {
            map.put("is_us", "false");
        }
        else
        {
            map.put("is_us", "true");
        }

        // Without a sort choice orderby is "0"; otherwise the choice's value is sent.
        if(sort == null)
        {
            map.put("orderby", "0");
        }
        else
        {
            map.put("orderby", sort.value);
        }


        // A null or empty keyword is left out instead of being sent blank.
        if(!TextUtils.isEmpty(keyWord))
        {
            map.put("keywords", keyWord);
        }
        return map;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task,JSONObject result) {

        ArrayList<SelectGoodInfo> arr = new ArrayList<SelectGoodInfo>();
        // All three counters start at 0 and stay 0 when result is null or a key is absent, since
        // optInt returns 0 for missing keys.
        int count = 0;
        int our = 0;
        int surplus = 0;

        if (result != null) {
            JSONArray arrJT = result.optJSONArray("list");

            if (arrJT != null) {
                arr.addAll(SelectGoodInfo.parseSelectGoodInfosArr(arrJT));
            }
            JSONObject objJT = result.optJSONObject("pager");
            if (objJT != null) {
                // count comes from the nested pager object, not from the size of the parsed list.
                count = objJT.optInt("dataCount");
            }
            our = result.optInt("our_nums");
            surplus = result.optInt("surplus_nums");
        }

        getCategoryGoodListSuccess(arr,count,our,surplus);
    }

    public abstract void getCategoryGoodListSuccess(ArrayList<SelectGoodInfo> arr,int count,int our,int surplus);
}
