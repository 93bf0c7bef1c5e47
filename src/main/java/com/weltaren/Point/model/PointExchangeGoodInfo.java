/*
 * Holds one goods item that can be exchanged for points and parses a JSON array of them into a
 * list, keeping array order. Each element supplies flat string fields plus a price read from a
 * nested goods object.
 */
package com.weltaren.Point.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分兑换商品实体类
 */
public class PointExchangeGoodInfo
{
	public String name;
	public String price;
	public String productID;
	public String point;
	public String goodID;
	public String image;

	/**
	 * 根据json数组获得实体数组
	 *
	 * @param jsonArr
	 * @return
	 */
	public static ArrayList<PointExchangeGoodInfo> parsePointExchangeGoodInfosArr(JSONArray jsonArr){
		ArrayList<PointExchangeGoodInfo> infosArr = new ArrayList<>();
		// A null or empty array skips the loop, so the result is an empty list rather than null.
		if(jsonArr!=null && jsonArr.length()!=0){
			for(int i=0; i<jsonArr.length(); i++){
				JSONObject object = jsonArr.optJSONObject(i);
				PointExchangeGoodInfo info = new PointExchangeGoodInfo();
				info.name = object.optString("name");
				// The price sits one level down under goods. When that object is missing, the
				// price is set to an empty string instead of being read.
				info.price = object.optJSONObject("goods") != null ? object.optJSONObject("goods").optString("price") : "";
				info.productID = object.optString("product_id");
				info.point = object.optString("consume_score");
				info.goodID = object.optString("goods_id");
				info.image = object.optString("image_default_id");
				infosArr.add(info);
			}

		}
		return infosArr;
	}
}
