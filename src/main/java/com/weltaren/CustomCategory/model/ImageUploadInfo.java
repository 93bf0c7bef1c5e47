/*
 * Tracks one image in an upload list: either a server image parsed from JSON, or a local picture
 * with its bitmap and file. Upload-state flags travel with each entry.
 */
package com.weltaren.CustomCategory.model;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageUploadInfo {
    public Bitmap bitmap;
    public String imageURL;
    /**
     * Both flags default to false for entries created with new.
     */
    public Boolean uploadFail = false;
    public Boolean uploading = false;
    public String imageID;
    public String localImageURL;
    public File mFile;


    public static ArrayList<ImageUploadInfo> parseImageUploadInfosArrWithJSONArr(JSONArray array) {
        ArrayList<ImageUploadInfo> infos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            ImageUploadInfo info = new ImageUploadInfo();
            info.imageURL = object.optString("image_path");
            // Entries parsed from the server are marked uploading true and failed false and get an
            // empty local path, unlike the false defaults of entries created directly.
            info.uploading = true;
            info.uploadFail = false;
            info.imageID = object.optString("image_id");
            info.localImageURL = "";
            infos.add(info);
        }
        return infos;
    }
}
