/*
 * Sends the shop's edited name, icon and its recommended, hot and ad selections to the server as
 * one update request. Callers set the public fields before the task runs, and getParams turns each
 * list into a comma-joined ID string. The staff ID comes from the shared UserInfo, so setInfo must
 * have filled it first.
 */
package com.weltaren.MyShop.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.MyShop.model.MyShopAdModel;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.api.HttpTask;

import java.util.ArrayList;

public abstract class CommitShopDecorateChangeTask extends HttpTask{
	
	public String name;
	public String avatar;
	public ArrayList<GoodItemInfo> recommendsArr;
	public ArrayList<GoodItemInfo> hotsArr;
	public ArrayList<MyShopAdModel> adsArr;

	public CommitShopDecorateChangeTask(Context ctx) {
		super(ctx);
	}
	
	@Override
	public ContentValues getParams() {
		ContentValues params = super.getParams();
		params.put("method", "pos.store.up_store_info");
		params.put("staff_id", UserInfo.getLoginUserInfo().staffID);
		params.put("store_name", this.name);
		params.put("store_icon", this.avatar);
		if(this.recommendsArr!=null&&this.recommendsArr.size()!=0){
			String recommendedIDs=new String();
			for(int i=0;i<this.recommendsArr.size();i++){
				 GoodItemInfo tempItem=this.recommendsArr.get(i);
				if(i==this.recommendsArr.size()-1){
					recommendedIDs+=tempItem.objIdent;					
				}else{
					recommendedIDs+=tempItem.objIdent+",";					
				}
			}
			params.put("recommended", recommendedIDs);
		}else{
			params.put("recommended", "");
		}
		if(this.hotsArr!=null&&this.hotsArr.size()!=0){
			String hotIDs=new String();
			for(int i=0;i<this.hotsArr.size();i++){
				GoodItemInfo tempItem=this.hotsArr.get(i);
				if(i==this.hotsArr.size()-1){
					hotIDs+=tempItem.objIdent;					
				}else{
					hotIDs+=tempItem.objIdent+",";					
				}
			}
			params.put("hot_goods", hotIDs);
		}else{
			params.put("hot_goods", "");
		}
		if(this.adsArr!=null&&this.adsArr.size()!=0){
			String adsIDs=new String();
			for(int i=0;i<this.adsArr.size();i++){
				// Ads are identified by adID rather than objIdent and sent under activity_id.
				MyShopAdModel tempItem=this.adsArr.get(i);
				if(i==this.adsArr.size()-1){
					adsIDs+=tempItem.adID;					
				}else{
					adsIDs+=tempItem.adID+",";					
				}
			}
			params.put("activity_id", adsIDs);
		}else{
			params.put("activity_id", "");
		}
		return params;
	}

}
