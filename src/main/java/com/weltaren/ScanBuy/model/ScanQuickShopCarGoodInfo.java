/*
 * Parses an order's goods_items JSON array into one ScanQuickShopCarGoodInfo per element and keeps
 * array order; ScanQuickBuyOrderDetailInfo calls it to fill its goods list. Every field keeps the
 * server's raw string.
 */
package com.weltaren.ScanBuy.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanQuickShopCarGoodInfo {

	public String name;
	public String bnCode;
	public String objIdent;
	public String goodID;
	public String productID;
	public String salePrice;
	public String buyPrice;
	public String discountPrice;
	public String quantity;
	
	public static ArrayList<ScanQuickShopCarGoodInfo> parseGoodInfosArrWithJSONArr(JSONArray jsonArray){
		ArrayList<ScanQuickShopCarGoodInfo> infos = new ArrayList<ScanQuickShopCarGoodInfo>();
		// Null or empty input returns a new empty list rather than null.
		if (jsonArray == null || jsonArray.length() == 0) {
			return infos;
		}
		
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject tempObject = jsonArray.optJSONObject(i);
			ScanQuickShopCarGoodInfo goodInfo = new ScanQuickShopCarGoodInfo();
			goodInfo.name = tempObject.optString("name");
			goodInfo.bnCode = tempObject.optString("bn");
			goodInfo.objIdent = tempObject.optString("obj_ident");
			goodInfo.goodID = tempObject.optString("goods_id");
			goodInfo.productID = tempObject.optString("product_id");
			goodInfo.salePrice = tempObject.optString("price");
			// buyPrice and discountPrice are read from the subtotal keys, while salePrice is read
			// from price; any absent key leaves an empty string.
			goodInfo.buyPrice = tempObject.optString("subtotal_prefilter_after");
			goodInfo.discountPrice = tempObject.optString("subtotal_discount_amount");
			goodInfo.quantity = tempObject.optString("quantity");
			
			infos.add(goodInfo);
		}
		return infos;
	}
}
