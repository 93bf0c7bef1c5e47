/*
 * Fetches one page of articles for a node, with the page number coming from HttpTask's params. It
 * passes the parsed list and the overall count to the subclass.
 */
package com.weltaren.api.Activity;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Activity.model.ArticleListInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the articles of node nodeID.
 */
public abstract class GetArticleListTask extends HttpTask {

    public String nodeID;
    /**
     * Passed through unchanged as node_type.
     */
    public String nodeType;

    public GetArticleListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("method", "content.article.lists");
        params.put("node_id", nodeID);
        params.put("node_type", nodeType);
        return params;
    }

    /**
     * count comes from pager.dataCount; a missing "articles" gives an empty list and 0.
     */
    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<ArticleListInfo> infosArr = new ArrayList<>();
        int count = 0;
        if (json != null) {
            JSONArray dataArr = json.optJSONArray("articles");
            if (dataArr != null) {
                infosArr.addAll(ArticleListInfo.parseInfosArrWithJSONArray(dataArr));
                JSONObject pager = json.optJSONObject("pager");
                // With pager dataCount 45 and 10 articles on the page, count is 45. Without a
                // pager it is 10.
                count = pager == null ? dataArr.length() : pager.optInt("dataCount");
            }
        }
        getArticleInfoSuccess(infosArr, count);
    }

    public abstract void getArticleInfoSuccess(ArrayList<ArticleListInfo> infos, int count);
}
