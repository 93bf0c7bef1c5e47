/*
 * Saves the outcome of an image application: the application id, the chosen image IDs joined by
 * commas, and the default image ID.
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

import java.util.ArrayList;

public abstract class ImageApplySaveTask extends HttpTask {

    public String listID;
    public ArrayList<String> imagesArr;
    public String defaultID;

    public ImageApplySaveTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.store.imgAudit");
        map.put("id", listID);

        String images = new String();
        // imagesArr must be non-null; ["a","b"] becomes "a,b", and an empty list sends an empty
        // images value.
        for(int i = 0; i < imagesArr.size(); i++)
        {
            String id = imagesArr.get(i);
            if(i == imagesArr.size() - 1)
            {
                images = images + id;
            }
            else
            {
                images = images + id + ",";
            }
        }
        map.put("images", images);
        // defaultID is sent as given, including null.
        map.put("image_default_id", defaultID);
        return map;
    }
}
