/*
 * Builds the row models for a recharge form as a list of seven entries in a fixed order: account,
 * current balance, recharge amount, balance after recharge, start time, limit amount and limited
 * goods. One builder fills the subtitles from a chosen package and the logged-in user. The other
 * fills only the user-based rows and leaves the package-based subtitles null. Both pass each row
 * through getRechargeItemInfoWithType, which sets the title and, for input rows, the holder text
 * from the type code.
 */
package com.weltaren.Recharge.model;

import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.lhx.library.util.StringUtil;

import java.util.ArrayList;

public class RechargeItemInfo {
	public String title;
	public String subTitle;
	public String taskContent;
	public String holder;
	public int type;
	/**
	 * Type codes: the list builders add rows in the order account, current_money, input_money,
	 * update_money, time, limit_money, limit_good, which is not the numeric order of these codes.
	 */
	public static final int current_money = 1;
	public static final int input_money = 2;
	public static final int time = 3;
	public static final int limit_money = 4;
	public static final int limit_good = 5;
	public static final int account = 0;
	public static final int update_money = 6;
	
	public static ArrayList<RechargeItemInfo> getRechargeItemInfosArrWithPackageInfo(RechargePackageInfo packageInfo){
		ArrayList<RechargeItemInfo> infos = new ArrayList<RechargeItemInfo>();
		
		ShoppingUserInfo shoppingUserInfo = ShoppingUserInfo.getLoginUserInfo();
		
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(account, shoppingUserInfo.mobile));
		
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(current_money, "￥" + shoppingUserInfo.deposit));
		
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(input_money, "￥" + packageInfo.money));
		
		// Parses both strings as floats and sums them to two decimals: money "50" with deposit
		// "120.5" gives "￥170.50".
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(update_money, "￥" + String.format("%.2f", (Float.valueOf(packageInfo.money) + Float.valueOf(shoppingUserInfo.deposit)))));
		
		// A limitTime of "0" shows the immediate-effect text; any other value, such as "3",
		// becomes "3月".
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(time, packageInfo.limitTime.equals("0")? "立即生效" : packageInfo.limitTime + "月"));
		
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(limit_money, "￥" + packageInfo.limitMoney));
		
		String goodsIDs[] = packageInfo.limitGood.split(",");
		
		// The empty check comes first because splitting an empty string still yields one element;
		// "12,15,20" counts as 3 goods.
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(limit_good, StringUtil.isEmpty(packageInfo.limitGood)?"无限定商品":"已限定" + goodsIDs.length + "件商品"));
		
		return infos;
	}
	
	public static ArrayList<RechargeItemInfo> getRechargeItemInfosArrWithUnSelectPackage(){
		ArrayList<RechargeItemInfo> infos = new ArrayList<RechargeItemInfo>();
		
		ShoppingUserInfo shoppingUserInfo = ShoppingUserInfo.getLoginUserInfo();
		
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(account, shoppingUserInfo.mobile));
		
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(current_money, "￥" + shoppingUserInfo.deposit));
		
		// Null subtitles mark the rows that depend on a package, so these rows carry only their
		// title and holder text.
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(input_money, null));
		
		// With no package chosen, the balance after recharge equals the current deposit.
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(update_money, "￥" + shoppingUserInfo.deposit));
		
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(time, null));
		
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(limit_money, null));
		
		infos.add(RechargeItemInfo.getRechargeItemInfoWithType(limit_good, null));
		
		return infos;
	}
	
	/**
	 * Sets the title for every known type and adds holder text only for the four input rows; an
	 * unknown type gets no title.
	 */
	static RechargeItemInfo getRechargeItemInfoWithType(int type, String subTitle){
		RechargeItemInfo rechargeItemInfo = new RechargeItemInfo();
		rechargeItemInfo.subTitle = subTitle;
		rechargeItemInfo.type = type;
		switch (type) {
		case account:{
			rechargeItemInfo.title = "会员账号：";
		}
			
			break;
		case current_money:{
			rechargeItemInfo.title = "当前金额：";
		}
			break;
		case input_money:{
			rechargeItemInfo.title = "充值金额：";
			rechargeItemInfo.holder = "请输入充值金额";
		}
			break;
		case time:{
			rechargeItemInfo.title = "起始时间：";
			rechargeItemInfo.holder = "请选择限定起始时间";
		}
			break;
		case limit_money:{
			rechargeItemInfo.title = "限定金额：";
			rechargeItemInfo.holder = "请输入限定金额";
		}
			break;
		case limit_good:{
			rechargeItemInfo.title = "指定商品：";
			rechargeItemInfo.holder = "请选择指定商品";
		}
			break;
		case update_money:{
			rechargeItemInfo.title = "充值后金额：";
		}

		default:
			break;
		}
		return rechargeItemInfo;
	}
}
