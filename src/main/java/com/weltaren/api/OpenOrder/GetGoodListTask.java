/*
 * Builds the request parameters for the goods-list call and returns the parsed goods through an
 * abstract callback. getParams chooses between two parameter sets: an edit mode driven by cateInfo
 * and sort, and a plain mode driven by keyWord or by the typeID, listID and isOwn fields.
 * onSuccess turns the JSON "list" into SelectGoodInfo items and passes them to
 * getSelectGoodInfosArrSuccess, along with a count read from the pager object.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.OpenOrder.model.GoodCateInfo;
import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.Require.model.GoodSortCategoryInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetGoodListTask extends HttpTask {

    public String keyWord;
    public String typeID;
    public String listID;
    public Boolean isOwn;
    public GoodCateInfo cateInfo;
    public GoodSortCategoryInfo sort;

    public Boolean isEditGood = false;
    /**
     * Copies isEditGood's value when the object is built, so it starts false and does not follow
     * later changes to isEditGood.
     */
    public Boolean isRequireGood = isEditGood;

    public GetGoodListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {

        ContentValues params = super.getParams();
        params.put("method", "pos.cartweb.gooods_list");

        // In edit mode, missing inputs fall back to defaults: an empty keyWord sends "", a null
        // sort sends orderby "0", and a null cateInfo sends type_id "0", id "1" and own false.
        if (isEditGood) {
            if(isRequireGood){
                params.put("isenquiry", "true");
            }
            params.put("keywords", TextUtils.isEmpty(keyWord) ? "" : keyWord);
            params.put("orderby", sort == null ? "0" : sort.value);
            params.put("type_id", cateInfo != null ? cateInfo.typeID : "0");
            params.put("id", cateInfo != null ? cateInfo.listID : "1");
            params.put("own", cateInfo != null ? cateInfo.isOwn : false);
        } else {

            // A non-null keyWord, even an empty one, replaces typeID and listID with the fixed
            // values "0" and "1".
            if (keyWord != null) {

                params.put("keywords", keyWord);
                params.put("type_id", "0");
                params.put("id", "1");
            } else {

                params.put("type_id", typeID);
                params.put("id", listID);
            }
            // isOwn is unboxed here, so it must be set before a plain-mode request is built.
            params.put("own", !isOwn ? "false" : "true");
        }

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {

        ArrayList<SelectGoodInfo> infosArr = new ArrayList<>();
        int totalPage = 0;
        if (result != null) {

            infosArr.addAll(SelectGoodInfo.parseSelectGoodInfosArr(result.optJSONArray("list")));
            JSONObject pageObj = result.optJSONObject("pager");
            // The count comes from the pager's dataCount field and is 0 when result or pager is
            // absent.
            totalPage = pageObj != null ? pageObj.optInt("dataCount") : 0;
        }

        getSelectGoodInfosArrSuccess(infosArr, totalPage);
    }

    public abstract void getSelectGoodInfosArrSuccess(ArrayList<SelectGoodInfo> infosArr, int totalPage);
}
