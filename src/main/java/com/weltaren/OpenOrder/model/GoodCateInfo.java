/*
 * Builds the list of goods category entries, prepending a synthetic default entry on the first
 * page.
 */
package com.weltaren.OpenOrder.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodCateInfo {

    public String name;
    public Boolean isSelect;
    public String typeID;
    public String listID;
    public Boolean isOwn;

    public static ArrayList<GoodCateInfo>parseGoodCateInfosArr(JSONArray jsonArray,int curPage,Boolean isSAAS){
        ArrayList<GoodCateInfo> infosArr = new ArrayList<GoodCateInfo>();
        // On page 1 a preselected entry with type id "0" and list id "1" comes first; its label
        // depends on isSAAS. Later pages get no such entry.
        if(curPage == 1){
            GoodCateInfo info = new GoodCateInfo();
            info.typeID = "0";
            info.listID = "1";
            info.name = isSAAS?"全部分类":"热门";
            info.isOwn = false;
            info.isSelect = true;
            infosArr.add(info);
        }

        // A null array yields only the synthetic entry on page 1, or an empty list on later pages;
        // parsed entries always start unselected.
        if(jsonArray != null){
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                GoodCateInfo info = new GoodCateInfo();
                info.isSelect = false;
                info.listID = object.optString("id");
                info.isOwn = object.optBoolean("is_own");
                info.typeID = object.optString("type_id");
                info.name = object.optString("name");
                infosArr.add(info);
            }
        }
        return infosArr;
    }
}
