/*
 * Loads the current staff member's shop page settings and hands them to the subclass as four
 * lists: hot goods, recommended goods, chosen ads and default ads. The request identifies the shop
 * by the staffID of the shared UserInfo. The recommended, hot_goods and activity_id arrays are
 * read under the same key names that CommitShopDecorateChangeTask writes.
 */
package com.weltaren.MyShop.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.MyShop.model.MyShopAdModel;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetMyShopInfoTask extends HttpTask{

	public GetMyShopInfoTask(Context context) {
		super(context);
	}
	
	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.store.get_store_info");
		params.put("staff_id", UserInfo.getLoginUserInfo().staffID);
		return params;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
		// The lists are created up front so the callback always receives four non-null lists,
		// which are empty when the response is null or a key is missing or empty.
		ArrayList<GoodItemInfo> hotsArr=new ArrayList<GoodItemInfo>();
		ArrayList<GoodItemInfo> recommendedsArr=new ArrayList<GoodItemInfo>();
		ArrayList<MyShopAdModel> adsArr=new ArrayList<MyShopAdModel>();	
		ArrayList<MyShopAdModel> defaultAdsArr=new ArrayList<MyShopAdModel>();
		if(jsonObject!=null){
			JSONArray recommendedsJSONArray=jsonObject.optJSONArray("recommended");
			if(recommendedsJSONArray!=null&&recommendedsJSONArray.length()!=0){
				for(int i=0;i<recommendedsJSONArray.length();i++){
					JSONObject tempItem=recommendedsJSONArray.optJSONObject(i);
					GoodItemInfo tempInfo=new GoodItemInfo();
					// Each goods entry maps goods_id to objIdent, which
					// CommitShopDecorateChangeTask later joins into its ID strings, along with
					// image, name, price and bn code.
					tempInfo.objIdent=tempItem.optString("goods_id");
					tempInfo.imageURL=tempItem.optString("image_default_id");
					tempInfo.name=tempItem.optString("name");
					tempInfo.singlePrice=tempItem.optString("price");
					tempInfo.bnCode=tempItem.optString("bn");
					recommendedsArr.add(tempInfo);
				}
			}
			JSONArray hotsJSONArr=jsonObject.optJSONArray("hot_goods");
			if(hotsJSONArr!=null&&hotsJSONArr.length()!=0){
				for(int i=0;i<hotsJSONArr.length();i++){
					JSONObject item=hotsJSONArr.optJSONObject(i);
					GoodItemInfo info=new GoodItemInfo();
					info.objIdent=item.optString("goods_id");
					info.imageURL=item.optString("image_default_id");
					info.bnCode=item.optString("bn");
					info.name=item.optString("name");
					info.singlePrice=item.optString("price");
					hotsArr.add(info);
				}
			}
			JSONArray adsJSONArr=jsonObject.optJSONArray("activity_id");
			if(adsJSONArr!=null&&adsJSONArr.length()!=0){
				for(int i=0;i<adsJSONArr.length();i++){
					JSONObject item=adsJSONArr.optJSONObject(i);
					// Ad entries take their ID from the entry's own activity_id field and the
					// image from url; default_activity entries below are parsed the same way into
					// a separate list.
					MyShopAdModel info=new MyShopAdModel();
					info.image=item.optString("url");
					info.name=item.optString("name");
					info.adID=item.optString("activity_id");
					adsArr.add(info);
				}
			}
			JSONArray defaultAdsJSONArr=jsonObject.optJSONArray("default_activity");
			if(defaultAdsJSONArr!=null&&defaultAdsJSONArr.length()!=0){
				for(int i=0;i<defaultAdsJSONArr.length();i++){
					JSONObject item=defaultAdsJSONArr.optJSONObject(i);
					MyShopAdModel info=new MyShopAdModel();
					info.image=item.optString("url");
					info.name=item.optString("name");
					info.adID=item.optString("activity_id");
					defaultAdsArr.add(info);
				}
			}
		}
		// Called once per response, with the lists in the order hots, recommended, ads, default
		// ads, which differs from the parse order.
		getShopInfoSuccess(hotsArr,recommendedsArr,adsArr,defaultAdsArr);
	}
	
	public abstract void getShopInfoSuccess(
		ArrayList<GoodItemInfo> hotsArr,
		ArrayList<GoodItemInfo> recommendedsArr,
		ArrayList<MyShopAdModel> adsArr,
		ArrayList<MyShopAdModel> defaultAdsArr
	);
}
