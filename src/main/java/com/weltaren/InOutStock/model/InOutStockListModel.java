/*
 * Parses one page of stock document rows into list models. Only type 2 uses purchase-order keys;
 * type 3 falls through to the stock keys here, unlike the detail parser. The price, order type,
 * confirm flag and status are read from the same keys for every type.
 */
package com.weltaren.InOutStock.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InOutStockListModel {
	public String name;
	public String bnCode;
	public String time;
	public String count;
	// 采购单的price是总价
	public String price;
	public String type;
	public Boolean isConfirm;
	public String listID;
	public int status;
	
	// 出入库通用
	public static ArrayList<InOutStockListModel> parseInOutStockInfosArr(JSONArray infosObj, int type) {
		ArrayList<InOutStockListModel> resultArr = new ArrayList<>();
		if (infosObj != null) {
			for (int i = 0; i < infosObj.length(); i ++) {
				JSONObject obj = infosObj.optJSONObject(i);
				InOutStockListModel model = new InOutStockListModel();
				
				model.name = type == 2 ? obj.optString("po_name") : obj.optString("name");
				model.bnCode = type == 2 ? obj.optString("po_bn") : obj.optString("iso_bn");
				model.time = type == 2 ? obj.optString("po_time") : obj.optString("create_time");
				model.listID = type == 2 ? obj.optString("po_id") : obj.optString("iso_id");
				// A missing or empty amount shows as "0.00".
				model.price = obj.optString("amount").equals("") ? "0.00" : obj.optString("amount");
				model.type = obj.optString("po_type");
				// Only "Y" sets isConfirm; anything else gives false.
				model.isConfirm = obj.optString("confirm").equals("Y") ? true : false;
				model.status = obj.optInt("iso_status");
				// The quantity comes from "total_num" for type 2 and from "num" otherwise, and an
				// empty value becomes "0".
				if (type == 2) {
					model.count = obj.optString("total_num").equals("") ? "0" : obj.optString("total_num");
				} else {
					model.count = obj.optString("num").equals("") ? "0" : obj.optString("num");
				}
				
				resultArr.add(model);
			}
		}
		
		return resultArr;
	}
}
