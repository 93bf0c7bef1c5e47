/*
 * Saves a new order for favorites entries. Each CustomCategoryInfo's categoryID is paired with its
 * list position, and the pairs are sent as a JSON array in data.
 */
package com.weltaren.share.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.CustomCategory.model.CustomCategoryInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GoodShareMyFavSortTask extends HttpTask {

	public ArrayList<CustomCategoryInfo> infosArr;
	
	public GoodShareMyFavSortTask(Context context)
    {
		super(context);
    }
	
	@Override
	public ContentValues getParams() {
		ContentValues httpValues = super.getParams();
		httpValues.put("method", "pos.store.updateGoodsFavorite");
		// With a null or empty infosArr, data is left out and only the method and staff_id are
		// sent.
		if (infosArr !=null && infosArr.size()>0)
		{
			ArrayList<JSONObject> objectArr = new ArrayList<JSONObject>();
			for (int i=0;i<infosArr.size();i++)
			{
				CustomCategoryInfo info = infosArr.get(i);
				JSONObject object = new JSONObject();
				try {
					object.put("fav_id", info.categoryID);
					// The position in infosArr becomes ordernum, so entries [x, y] give x ordernum
					// 0 and y ordernum 1.
					object.put("ordernum", i);
					objectArr.add(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// ArrayList.toString joins the elements as [a, b], and each JSONObject prints as JSON,
			// so the value parses as a JSON array.
			httpValues.put("data",objectArr.toString());
		}
		httpValues.put("staff_id",UserInfo.getLoginUserInfo().staffID);
		return httpValues;
	}

}
