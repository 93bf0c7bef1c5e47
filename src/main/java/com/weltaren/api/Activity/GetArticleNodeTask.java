/*
 * Loads the article nodes for the chosen side and hands them to the subclass. The list is empty
 * when the reply has no nodes array.
 */
package com.weltaren.api.Activity;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Activity.model.ArticleNodeInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The article nodes (categories) shown as tabs; isStore picks the store or the partner nodes.
 */
public abstract class GetArticleNodeTask extends HttpTask {

    /**
     * Null is allowed here and is treated as false.
     */
    public Boolean isStore;

    public GetArticleNodeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "content.article.nodes");
        // Checking for null first keeps unboxing from throwing. The flag is sent as the text true
        // or false.
        params.put("is_store", isStore != null && isStore ? "true" : "false");
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<ArticleNodeInfo> infosArr = new ArrayList<>();
        if (json != null) {
            JSONArray nodesArr = json.optJSONArray("nodes");
            if (nodesArr != null) {
                infosArr.addAll(ArticleNodeInfo.parseInfosArrWithJSONArray(nodesArr));
            }
        }
        // Called even when the data object is null, in that case with an empty list.
        getNodeInfosArrSuccess(infosArr);
    }

    public abstract void getNodeInfosArrSuccess(ArrayList<ArticleNodeInfo> nodes);
}
