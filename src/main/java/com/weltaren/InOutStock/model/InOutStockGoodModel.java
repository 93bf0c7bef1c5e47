/*
 * Turns a JSON array of document line items into models. Types 2 and 3 read the item code and
 * quantity from purchase-order keys, and other types read them from the stock keys. A null array
 * gives an empty list.
 */
package com.weltaren.InOutStock.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InOutStockGoodModel {
	public String name;
	public String bnCode;
	public String listID;
	public String num;
	public String price;
	public String inNum;
	
	public static ArrayList<InOutStockGoodModel> parseInOutStockGoodInfosArr(JSONArray infosObj, int type) {
		ArrayList<InOutStockGoodModel> resultArr = new ArrayList<>();
		if (infosObj != null) {
			for (int i = 0; i < infosObj.length(); i ++) {
				JSONObject obj = infosObj.optJSONObject(i);
				InOutStockGoodModel model = new InOutStockGoodModel();
				model.inNum = obj.optString("in_num");
				model.name = obj.optString("product_name");
				// Example: type 3 reads "product_bn" and "num", while type 1 reads "bn" and
				// "nums".
				model.bnCode = (type == 2 || type == 3) ? obj.optString("product_bn") : obj.optString("bn");
				model.listID = obj.optString("iso_items_id");
				model.num = (type == 2 || type == 3) ? obj.optString("num") : obj.optString("nums");
				model.price = obj.optString("price");
				resultArr.add(model);
			}
		}
		
		return resultArr;
	}
}
