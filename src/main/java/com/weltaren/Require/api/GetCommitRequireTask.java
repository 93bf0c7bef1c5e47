/*
 * Submits an enquiry. Besides the method name, the request carries the logged-in user's branch,
 * staff ID and staff name, a memo, and the enquiry type. Only the goods in infosArr whose isSelect
 * flag is set are turned into JSON objects. They are sent together as one "goods" string. No
 * response handling is defined here.
 */
package com.weltaren.Require.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.api.HttpTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetCommitRequireTask extends  HttpTask{
	/**
	 * Must be set before getParams runs; only the selected entries are sent.
	 */
	public ArrayList<RequireGoodInfo> infosArr;
	public String remark;
	public int type;
	public String selectBranchID;
	public GetCommitRequireTask(Context context) {
		super(context);
	}
	
	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.cashier.enquiry");
		
		UserInfo userInfo = UserInfo.getLoginUserInfo();
		String branchID = userInfo.branchID;
		params.put("branch_id", branchID);
		String staffId = userInfo.staffID;
		params.put("staff_id", staffId);
		String staffName = userInfo.staffName;
		params.put("staff_name", staffName);
		// A null or empty remark is sent as an empty memo rather than left out.
		params.put("memo", TextUtils.isEmpty(remark)?"":remark);
		params.put("enquirytype", type);
		ArrayList<JSONObject> goodsArr = new ArrayList<JSONObject>();
		// Example: three entries with two selected give a goods array of two objects. With none
		// selected the goods text is "[]".
		for(int i = 0;i<infosArr.size();i++){
			RequireGoodInfo info = infosArr.get(i);
			if(info.isSelect){
				JSONObject object = new JSONObject();
				try {
					object.put("visibility", info.visibility);
					object.put("product_id", info.productID);
					object.put("bn", info.bnCode);
					object.put("name", info.name);
					object.put("price", info.price);
					object.put("barcode", info.barCode);
					object.put("spec_info", info.specInfo);
					object.put("cost", info.cost);
					object.put("num", info.quantity);
					object.put("from_branch_num", info.from);
					object.put("to_branch_num", info.to);
					object.put("image_default", info.imageURL);
					object.put("isTouchMove", info.touch);
					// Each sent item is flagged checked and tagged with selectBranchID as its
					// source branch.
					object.put("checked", true);
					object.put("from_branch_id", selectBranchID);
					goodsArr.add(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// ArrayList.toString joins each JSONObject's JSON text inside brackets, which yields JSON
		// array text.
		params.put("goods",goodsArr.toString());
		return params;
	}
}
