/*
 * Submits a good's image set: the record id, the good's name and id, the login user's branch and
 * staff details, and the ID of each uploaded image as an indexed url parameter.
 */
package com.weltaren.CustomCategory.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.CustomCategory.model.ImageUploadInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;

import java.util.ArrayList;

public abstract class CommitGoodImageTask extends HttpTask {

    public String recordID;
    public String name;
    public String goodID;
    public ArrayList<ImageUploadInfo> infos;

    public CommitGoodImageTask(Context c) {
        super(c);
    }

    public ContentValues getParams() {
        ContentValues map = super.getParams();
        map.put("method", "pos.store.addimg");
        map.put("id", recordID);
        map.put("name", name);
        map.put("goods_id", goodID);
        UserInfo user = UserInfo.getLoginUserInfo();
        map.put("branch_id", user.branchID);
        map.put("branch_name", user.branchName);
        map.put("staff_id", user.staffID);
        map.put("staff_name", user.staffName);

        ArrayList<String> urls = new ArrayList<String>();
        // infos must be non-null; entries whose imageID is null are skipped before any numbering
        // happens.
        for(int i = 0; i < infos.size(); i++)
        {
            ImageUploadInfo info = infos.get(i);
            if(info.imageID != null)
            {
                urls.add(info.imageID);
            }
        }

        // Indices count only the kept IDs, so imageIDs "a", null, "b" give url[0]=a and url[1]=b
        // with no gap.
        for(int i = 0; i < urls.size(); i++)
        {
            String link = urls.get(i);
            map.put("url[" + i + "]", link);
        }

        return map;
    }
}
