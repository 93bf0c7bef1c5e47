/*
 * Loads the staff list of the logged-in user's branch for selection. getParams sends the branch id
 * and, when isOrderStaff is true, the current shopping member's id. onSuccess parses the "data"
 * array into BranchStaffInfo objects and passes them to getBranchStaffSuccess, with an empty list
 * when the body is null.
 */
package com.weltaren.api.WealthBill;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.BranchStaffInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetBranchStaffTask extends HttpTask {

	/**
	 * A Boolean object, so it may be null; null is treated the same as false.
	 */
	public Boolean isOrderStaff;//为true时附带当前购物会员id

	public GetBranchStaffTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues mContentValues = super.getParams();
		mContentValues.put("method", "pos.cartweb.showstaff");
		// Reads the branch from the logged-in user, so a login must exist before this task builds
		// its parameters.
		mContentValues.put("branch_id", UserInfo.getLoginUserInfo().branchID);
		// Boolean.TRUE.equals avoids unboxing a null flag. The member id is read only when the
		// flag is set, so a shopping member is only needed in that case.
		if (Boolean.TRUE.equals(isOrderStaff)) {
			mContentValues.put("wx_pro_mid", ShoppingUserInfo.getLoginUserInfo().memberID);
		}
		return mContentValues;
	}
	
	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
		ArrayList<BranchStaffInfo> StaffInfoArrayList = new ArrayList<BranchStaffInfo>();
		if (jsonObject != null) {
			StaffInfoArrayList.addAll(BranchStaffInfo.parseStaffInfosArr(jsonObject.optJSONArray("data")));
		}
		getBranchStaffSuccess(StaffInfoArrayList);
	}

	public abstract void getBranchStaffSuccess(ArrayList<BranchStaffInfo> StaffInfoArray);

}
