/*
 * Turns one order-detail JSON object into a flat holder of display strings and flags, which the
 * order detail header and footer views read. A single static factory fills every field with
 * org.json opt lookups, so absent keys give empty strings, zero or false instead of exceptions.
 * Nested objects that may be absent (consignee, payinfo, shipping) are checked or replaced before
 * they are read. The goods list is handed to ScanQuickShopCarGoodInfo.
 */
package com.weltaren.ScanBuy.model;

import com.lhx.library.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScanQuickBuyOrderDetailInfo {

	public String memo;
	public int shipStatus;
	public String orderID;
	public String time;
	public String addr;
	
	public ArrayList<ScanQuickShopCarGoodInfo> goodInfosArr;
	
	public String qrcode;

	public String totalAmount;
	public String realMoney;
	public String discountMoney;
	public String goodDiscountMoney;
	public String payedMoney;
	public String gainScore;
	//true为已核销，false为待核销
	public Boolean isCheck;
	public String payMethod;
	public String itemCount;
	public String branchName;
    public String shippingMethod;
    public String buyerName;
    public String address;
    public String addressMobile;
    public String addressAccount;
	
	public static ScanQuickBuyOrderDetailInfo parseScanOrderDetailInfoWithJSONObject(JSONObject jsonObject){
		ScanQuickBuyOrderDetailInfo dInfo = new ScanQuickBuyOrderDetailInfo();
		
		dInfo.memo = jsonObject.optString("memo");
		dInfo.shipStatus = jsonObject.optInt("ship_status");
		dInfo.orderID = jsonObject.optString("order_id");

		// An absent createtime reads as 0, and that value is still passed to the formatter with
		// the fixed date-time pattern.
		long shipTime = jsonObject.optLong("createtime");
		dInfo.time = DateUtil.formatTime(shipTime, "yyyy-MM-dd HH:mm:ss");
		
		JSONObject consigneeNode = jsonObject.optJSONObject("consignee");
		// An absent consignee is swapped for an empty object, so addr here and address, mobile and
		// name below all become empty strings rather than throwing.
		if (consigneeNode == null) consigneeNode = new JSONObject();
		dInfo.addr = consigneeNode.optString("addr");
		
		// A null or empty goods_items array gives an empty list, never null.
		dInfo.goodInfosArr = ScanQuickShopCarGoodInfo.parseGoodInfosArrWithJSONArr(jsonObject.optJSONArray("goods_items"));
		
		dInfo.qrcode = jsonObject.optString("qrorder");
		dInfo.totalAmount = jsonObject.optString("cost_item");
		dInfo.discountMoney = jsonObject.optString("pmt_order");
		dInfo.goodDiscountMoney = jsonObject.optString("pmt_goods");
		dInfo.realMoney = jsonObject.optString("total_amount_format");
		dInfo.payedMoney = jsonObject.optString("payed");
		dInfo.gainScore = jsonObject.optString("score_g");
		// Only the exact text "already" counts as checked; an absent field reads as "" and gives
		// false, so this factory never leaves isCheck null.
		dInfo.isCheck = jsonObject.optString("selfmention_status").equals("already") ? true : false;
		JSONObject payInfoNode = jsonObject.optJSONObject("payinfo");
		// Without a payinfo object the pay method is an empty string, which matches the optString
		// fallbacks; shipping is handled the same way below.
		dInfo.payMethod = payInfoNode != null ? payInfoNode.optString("app_name") : "";
		dInfo.itemCount = jsonObject.optString("itemnum");
		dInfo.branchName = jsonObject.optString("branch_name");
        JSONObject shippingNode = jsonObject.optJSONObject("shipping");
        dInfo.shippingMethod = shippingNode != null ? shippingNode.optString("shipping_name") : "";
        
        dInfo.buyerName = jsonObject.optString("name");
        // This reuses the consignee node, so address holds the same value as addr.
        JSONObject shipInfoNode = consigneeNode;
        dInfo.address = shipInfoNode.optString("addr");
        dInfo.addressMobile = shipInfoNode.optString("mobile");
        dInfo.addressAccount = shipInfoNode.optString("name");
		
		return dInfo;
	}
}
