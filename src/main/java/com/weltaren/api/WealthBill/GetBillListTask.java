/*
 * Requests one page of bills filtered by staff, time range, payment type, pay status or order id,
 * and groups the reply into dated sections. getParams always sends the staff and the page, and
 * adds each filter only when it is set. onSuccess turns the date keys of "list" into timestamps,
 * sorts them newest first, and builds one section per date. It also reads the total record count
 * from "pager" and hands both to getSectionInfosArrSuccess.
 */
package com.weltaren.api.WealthBill;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.WealthBill.model.BillListSectionInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class GetBillListTask extends HttpTask {

	/**
	 * Page number as sent; the int default of 0 is sent when the caller leaves it unset.
	 */
	public int page;
	public String orderID;
	public String payment;//支付方式
	public String staffID;//员工id  若是没有就默认是从user中获取
	public String endTime;//结束时间
	public String startTime;//开始时间
	/**
	 * The default of -1 keeps "pay_status" out of the request, so the server is not asked to
	 * filter on it; 0 and above are sent as given.
	 */
	public int payStatus = -1;//支付状态，小于0时不传

	public GetBillListTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues mContentValues = super.getParams();
		mContentValues.put("method", "pos.cartweb.bill_state");
		// An empty or null staffID falls back to the logged-in user's staff id, so a login must
		// exist before an unfiltered request.
		mContentValues.put("staff_id", TextUtils.isEmpty(staffID) ? UserInfo.getLoginUserInfo().staffID : staffID);
		mContentValues.put("page", page);
		mContentValues.put("source", "xcxpos");
		if (payStatus >= 0) {
			mContentValues.put("pay_status", payStatus);
		}
		if (!TextUtils.isEmpty(orderID)) {
			mContentValues.put("order_id", orderID);
		}
		if (!TextUtils.isEmpty(endTime)) {
			mContentValues.put("end_time", endTime);
		}
		if (!TextUtils.isEmpty(startTime)) {
			mContentValues.put("start_time", startTime);
		}
		if (!TextUtils.isEmpty(payment)) {
			mContentValues.put("payment", payment);
		}
		return mContentValues;
	}
	
	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
		ArrayList<BillListSectionInfo> billListSectionInfoArrayList = new ArrayList<BillListSectionInfo>();
		if (jsonObject != null) {
			// The keys of "list" are "yyyy-MM-dd" date strings, each mapping to that day's bills.
			// JSON object keys have no usable order, so they are sorted here.
			JSONObject listObject = jsonObject.optJSONObject("list");
			if (listObject != null) {
				Iterator<String> mIterator = listObject.keys();
				List<Long> list = new ArrayList<Long>();
				// 排序，最近时间在最前
				while (mIterator.hasNext()) {
					String key = mIterator.next();
					// Each key is parsed to a timestamp so that the dates sort by time and not as
					// text.
					list.add(DateUtil.getTimeStamp(key,"yyyy-MM-dd"));
				}
				if (list.size() > 0) {
					Collections.sort(list, new Comparator<Long>() {
						@Override
						public int compare(Long arg0, Long arg1) {
							// The arguments are compared in reverse, so the latest day comes
							// first: keys for 3, 1 and 2 of a month come out as 3, 2, 1.
							return arg1.compareTo(arg0);
						}
					});
				}
				for (int i = 0;i<list.size();i++) {
					// The timestamp is formatted back with the same pattern, and the result is
					// used to look up that day's array. This matches the original key only when
					// the key was written in exactly that pattern.
					String date = DateUtil.formatTime(list.get(i), "yyyy-MM-dd");
					billListSectionInfoArrayList.add(BillListSectionInfo.parseBillListSectionInfo(date, listObject.optJSONArray(date)));
				}
			}
		}
		// Stays 0 when the body or "pager" is missing, and optInt also gives 0 when "dataCount" is
		// absent or not a number.
		int dataCount = 0;
		if (jsonObject != null) {
			JSONObject mJsonObject = jsonObject.optJSONObject("pager");
			if (mJsonObject != null) {
				dataCount = mJsonObject.optInt("dataCount");
			}
		}
		getSectionInfosArrSuccess(billListSectionInfoArrayList, dataCount);
	}
	
	public abstract void getSectionInfosArrSuccess(ArrayList<BillListSectionInfo> billListSectionInfoArray, int dataCount);
}
