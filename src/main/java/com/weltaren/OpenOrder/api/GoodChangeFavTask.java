/*
 * Builds the parameters for a request that toggles a goods favourite for the logged-in staff
 * member. The method is chosen by isFav.
 */
package com.weltaren.OpenOrder.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;

public abstract class GoodChangeFavTask extends HttpTask {
    public GoodChangeFavTask(Context context) {
        super(context);
    }

    public String favID;
    public String goodID;
    /**
     * True cancels the favourite and false adds it. It must be set before getParams, because
     * unboxing a null Boolean throws.
     */
    public Boolean isFav;

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // fav_id is sent only when non-empty.
        if (!TextUtils.isEmpty(favID)) {
            params.put("fav_id", favID);
        }
        params.put("staff_id", UserInfo.getLoginUserInfo().staffID);
        params.put("goods_id", goodID);
        params.put("method", isFav ? "pos.store.cancelGoodsFavorite" : "pos.store.goodsFavorite");
        return params;
    }
}
