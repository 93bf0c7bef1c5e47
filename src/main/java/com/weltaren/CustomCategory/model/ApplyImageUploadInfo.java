/*
 * Holds one uploaded image's URL and id, plus its default and selected flags, parsed from a JSON
 * array in which the flags arrive as strings.
 */
package com.weltaren.CustomCategory.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyImageUploadInfo{
    public String imageURL;
    public Boolean isDefault;
    public String listID;
    public Boolean isSelect;

    public static ArrayList<ApplyImageUploadInfo>parseApplyImageUploadInfosArr(JSONArray array){
        ArrayList<ApplyImageUploadInfo>infos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ApplyImageUploadInfo info = new ApplyImageUploadInfo();
            JSONObject object = array.optJSONObject(i);
            info.imageURL = object.optString("img");
            // Only the exact string "true" sets a flag. A missing key yields "" from optString and
            // so gives false, and so does "True".
            info.isDefault = object.optString("default").equals("true");
            info.listID = object.optString("id");
            info.isSelect = object.optString("checked").equals("true");
            infos.add(info);
        }
        return infos;
    }
}
