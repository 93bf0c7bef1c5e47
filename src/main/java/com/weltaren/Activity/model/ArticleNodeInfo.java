/*
 * Turns a JSON array of node objects into ArticleNodeInfo entries in array order, copying node_id,
 * node_name and node_type. optString leaves absent keys as empty strings, and an empty array gives
 * an empty list.
 */
package com.weltaren.Activity.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleNodeInfo {

    public String nodeID;
    public String nodeName;
    public String nodeType;
    public static ArrayList<ArticleNodeInfo> parseInfosArrWithJSONArray(JSONArray dpkg) {
        ArrayList<ArticleNodeInfo> infosArr = new ArrayList<>();
        for (int i = 0; i < dpkg.length(); i++) {
            JSONObject obj = dpkg.optJSONObject(i);
            ArticleNodeInfo info = new ArticleNodeInfo();
            info.nodeID = obj.optString("node_id");
            info.nodeName = obj.optString("node_name");
            info.nodeType = obj.optString("node_type");
            infosArr.add(info);
        }
        return infosArr;
    }
}
