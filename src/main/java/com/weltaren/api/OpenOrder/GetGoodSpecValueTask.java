/*
 * Requests the spec values of one good for the logged-in shopping user and returns them as a
 * SpecValueInfo list through getSpecValueInfosArrSuccess. goodID must be set before getParams
 * runs, and the member id is read from ShoppingUserInfo.getLoginUserInfo when the request is
 * built.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.OpenOrder.model.SpecValueInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetGoodSpecValueTask extends HttpTask {

    public String goodID;

    public GetGoodSpecValueTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {

        ContentValues params = super.getParams();

        params.put("method", "pos.cartweb.goods_row");
        // The member id is read from the returned user info, so a logged-in shopping user is
        // required at this point.
        ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
        params.put("wx_pro_mid", userInfo.memberID);
        params.put("goods_id", goodID);
        params.put("is_wx_pro", "true");

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {

        ArrayList<SpecValueInfo> specValueInfos = new ArrayList<>();
        if (result != null) {

            // Unlike the goods list, the spec data is read as a JSON object under "list". A null
            // result leaves the callback with an empty list.
            specValueInfos.addAll(SpecValueInfo.parseSepcValueInfoArr(result.optJSONObject("list")));
        }

        getSpecValueInfosArrSuccess(specValueInfos);
    }

    public abstract void getSpecValueInfosArrSuccess(ArrayList<SpecValueInfo> specValueInfos);
}
