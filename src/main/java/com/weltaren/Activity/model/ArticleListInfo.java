/*
 * Converts a JSON array of article objects into ArticleListInfo entries, one per element in array
 * order; an empty array gives an empty list.
 */
package com.weltaren.Activity.model;

import com.lhx.library.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleListInfo {

    public String articleID;
    public String time;
    public String title;
    public String author;
    public String imageURL;

    public static ArrayList<ArticleListInfo> parseInfosArrWithJSONArray(JSONArray dpkg) {
        ArrayList<ArticleListInfo> infosArr = new ArrayList<>();
        for (int i = 0; i < dpkg.length(); i++) {
            JSONObject obj = dpkg.optJSONObject(i);
            ArticleListInfo info = new ArticleListInfo();
            info.articleID = obj.optString("article_id");
            // pubtime is read as an int, 0 when absent, and DateUtil formats it as yyyy-MM-dd
            // text. The image address comes from the "url" key.
            info.time = DateUtil.formatTime(obj.optInt("pubtime"),"yyyy-MM-dd");
            info.author = obj.optString("author");
            info.title = obj.optString("title");
            info.imageURL = obj.optString("url");
            infosArr.add(info);
        }
        return infosArr;
    }
}
