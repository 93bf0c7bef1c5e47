/*
 * Saves a list of goods. The public type field chooses between two endpoints. Type 0 sends an
 * enquiry copy, with copyID as copy_id, and type 1 creates inventory items, with copyID as
 * inventory_id. Every entry in infosArr is sent, with no selection filter. Each entry carries
 * common fields plus fields that depend on the type, all packed into one "goods" JSON array
 * string.
 */
package com.weltaren.Require.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.api.HttpTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetCommitSaveRequireGoodTask extends HttpTask {
	public ArrayList<RequireGoodInfo> infosArr;
	public String copyID;
	/**
	 * 0 and 1 are handled. Any other value sends no method name and only the common goods fields.
	 */
	public int type;
	public GetCommitSaveRequireGoodTask(Context context) {
		super(context);
	}
	
	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		// The same copyID field is sent under a different key for each type.
		if(type==0){
			params.put("copy_id", copyID);
			params.put("method", "pos.cashier.enquiry_copy");
		}else if(type==1){
			params.put("method", "pos.store.createInventoryitem");
			params.put("inventory_id", copyID);
		}
		
		UserInfo userInfo = UserInfo.getLoginUserInfo();
		String branchID = userInfo.branchID;
		params.put("branch_id", branchID);
		ArrayList<JSONObject> goodsArr = new ArrayList<JSONObject>();
		for(int i = 0;i<infosArr.size();i++){
			RequireGoodInfo info = infosArr.get(i);
			JSONObject object = new JSONObject();
			try {
				
				// Type 0 adds pricing, spec and branch quantity fields. Type 1 adds item,
				// inventory, actual count, time and memo fields.
				if(type==0){
					object.put("visibility", info.visibility);
				
					object.put("price", info.price);
				
					object.put("spec_info", info.specInfo);
					object.put("cost", info.cost);
				
					object.put("from_branch_num", info.from);
				
					object.put("to_branch_num", info.to);
				
					object.put("isTouchMove", info.touch);
				}else if(type==1){
					object.put("item_id", info.itemID);
					object.put("inventory_id", info.inventoryID);
					object.put("actual_num", info.actualNum);
					object.put("oper_time", info.time);
					object.put("memo", info.memo);
				}
				// These fields are written for every type, after the type-specific ones.
				object.put("product_id", info.productID);
				object.put("bn", info.bnCode);
				object.put("name", info.name);
				
				object.put("barcode", info.barCode);
				
				object.put("num", info.quantity);
			
				object.put("image_default", info.imageURL);
				goodsArr.add(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		params.put("goods",goodsArr.toString());
		return params;
	}
}
