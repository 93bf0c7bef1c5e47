/*
 * Requests the goods types and passes each entry of the response's data array, as raw JSONObjects,
 * to the subclass callback.
 */
package com.weltaren.share.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetGoodTypeTask extends HttpTask {

	public GetGoodTypeTask(Context context)
    {
		super(context);
    }
	
	@Override
	public ContentValues getParams() {
		ContentValues httpValues = super.getParams();
		httpValues.put("method", "pos.finance.get_goods_type");
		return httpValues;
	}
	
	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject object)
	{
		ArrayList<JSONObject> goodTypeArr = new ArrayList<JSONObject>();
		if (object!=null)
		{
			JSONArray datas = object.optJSONArray("data");
			for (int i=0;i<datas.length();i++)
			{
				// Entries keep the server's order; optJSONObject gives null for an entry that is
				// not an object, and that null is added as is.
				JSONObject item = datas.optJSONObject(i);
				goodTypeArr.add(item);
			}
		}
		// A null response still triggers the callback, with an empty list.
		goodTypeArrSuccess(goodTypeArr);
	}
	
	public abstract void goodTypeArrSuccess(ArrayList<JSONObject> goodTypeArr);

}
