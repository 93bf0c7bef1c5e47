/*
 * Sends the listIDs of the chosen goods as one comma-separated id value, with the logged-in staff
 * ID, under update_share. infos must be set before getParams runs.
 */
package com.weltaren.share.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.api.HttpTask;

import java.util.ArrayList;

public abstract class GetGoodShareCallTask extends HttpTask {

	public ArrayList<SelectGoodInfo> infos;

	public GetGoodShareCallTask(Context context)
    {
		super(context);
    }
	
	@Override
	public ContentValues getParams() {
		ContentValues httpValues = super.getParams();
		httpValues.put("method", "pos.store.update_share");
		String goodIDs = new String();
		// Commas go only between items: listIDs 3, 7 and 9 give "3,7,9", and an empty list gives
		// an empty string.
		for (int i=0;i<infos.size();i++)
		{
			SelectGoodInfo info = infos.get(i);
			if (i == infos.size() - 1)
			{
				goodIDs +=info.listID;
			}
			else
			{
				goodIDs +=info.listID+",";
			}
		}
		httpValues.put("id",goodIDs);
		httpValues.put("staff_id",UserInfo.getLoginUserInfo().staffID);
		return httpValues;
	}

}
