/*
 * Describes either a custom category or a favourite group in one shape. Two parsers read the same
 * fields from differently named JSON keys, and both start every entry unselected.
 */
package com.weltaren.CustomCategory.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomCategoryInfo {
    public String staffID;
    public String goodCount;
    public String categoryID;
    public String name;
    public String imageURL;
    public Boolean isSelect;


    /**
     * Category entries take their id from tid and their count from nums.
     */
    public static ArrayList<CustomCategoryInfo> parseCategoryInfosArrWithJSONArr(JSONArray array) {
        ArrayList<CustomCategoryInfo> infos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            CustomCategoryInfo info = new CustomCategoryInfo();
            info.isSelect = false;
            info.categoryID = object.optString("tid");
            info.staffID = object.optString("staff_id");
            info.goodCount = object.optString("nums");
            info.name = object.optString("name");
            info.imageURL = object.optString("image_default");
            infos.add(info);
        }
        return infos;
    }


    /**
     * Favourite entries take their id from fav_id and their count from goods_num. They share
     * staff_id, name and image_default with the category parser.
     */
    public static ArrayList<CustomCategoryInfo> parseGoodMyFavInfosArrWithJSONArr(JSONArray array) {
        ArrayList<CustomCategoryInfo> infos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            CustomCategoryInfo info = new CustomCategoryInfo();
            info.isSelect = false;
            info.categoryID = object.optString("fav_id");
            info.staffID = object.optString("staff_id");
            info.goodCount = object.optString("goods_num");
            info.name = object.optString("name");
            info.imageURL = object.optString("image_default");
            infos.add(info);
        }
        return infos;
    }
}
