/*
 * Builds one stock document's detail from a JSON response. There are two key layouts: types 2 and
 * 3 are purchase orders read from top-level keys, and every other type is read from a nested "iso"
 * object. Line items are parsed by InOutStockGoodModel with the same type. Fields that the chosen
 * layout does not set keep their defaults: null, 0, or a null Boolean.
 */
package com.weltaren.InOutStock.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InOutStockDetailModel {

	public String itemID;
	public String bnCode;
	public String inBranch;
	public String outBranch;
	public String name;
	public String time;
	public String num;
	public String inNum;
	public String amount;
	public String memo;
	public Boolean isConfirm;
	public String typeID;
	public String typeName;
	public JSONObject entry_num;
	public JSONArray ids;
	public JSONArray product_ids;
	public ArrayList<InOutStockGoodModel> goodInfosArr;
	public int status;
	public String logisticMoney;
	public String preMoney;
	public int checkStatus;
	
	// 出入库通用
	public static InOutStockDetailModel parseInOutStockDetailModel(JSONObject obj, int type) {
		InOutStockDetailModel model = new InOutStockDetailModel();
		// For purchase orders, the supplier is stored in outBranch and the receiving branch in
		// inBranch.
		if (type == 2 || type == 3) {
			// 采购单
			model.itemID = obj.optString("po_id");
			model.logisticMoney = obj.optString("logistic_fee");
			model.name = obj.optString("po_name");
			model.bnCode = obj.optString("po_bn");
			model.checkStatus = obj.optInt("check_status");
			model.inNum = obj.optString("in_num");
			// Only the literal string "null", which optString returns for a JSON null, becomes
			// "0.0"; a missing key stays an empty string.
			model.amount = obj.optString("amount").equals("null") ? "0.0" : obj.optString("amount");
			// A missing or empty total is stored as "0".
			model.num = obj.optString("total_num").equals("") ? "0" : obj.optString("total_num");
			model.inBranch = obj.optString("branch");
			model.time = obj.optString("po_time");
			model.outBranch = obj.optString("supplier");
			model.typeName = obj.optString("po_type");
			model.memo = obj.optString("memo");
			model.preMoney = obj.optString("deposit_balance");
			model.goodInfosArr = InOutStockGoodModel.parseInOutStockGoodInfosArr(obj.optJSONArray("items"), type);
		} else {
			// 出入库通用
			JSONObject val = obj.optJSONObject("iso");
			// Without an "iso" object the model is returned with none of its fields set.
			if (val != null) {
				model.name = val.optString("name");
				model.ids = val.optJSONArray("ids");
				// The id is read from a nested object that is also keyed "iso_id".
				model.itemID = val.optJSONObject("iso_id").optString("iso_id");
				model.product_ids = val.optJSONArray("product_ids");
				model.typeID = val.optString("type_id");
				model.entry_num = val.optJSONObject("entry_num");
				model.bnCode = val.optString("iso_bn");
				model.num = val.optString("total_num");
				model.outBranch = val.optString("from_branch_name");
				model.inBranch = val.optString("to_branch_name");
				model.memo = val.optString("memo");
				model.time = val.optString("create_time");
				// Only "Y" counts as confirmed; any other value or a missing key gives false.
				model.isConfirm = val.optString("confirm").equals("Y") ? true : false;
				model.amount = val.optString("product_cost");
				model.typeName = val.optString("type_name");
				model.status = val.optInt("iso_status");
				model.checkStatus = val.optInt("check_status");
				model.goodInfosArr = InOutStockGoodModel.parseInOutStockGoodInfosArr(val.optJSONArray("iso_items"), type);
			}
		}
		return model;
	}
}
