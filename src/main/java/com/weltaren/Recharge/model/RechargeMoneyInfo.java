/*
 * Supplies the fixed list of recharge amount choices: five preset amounts, each with a label
 * carrying the 元 suffix and a plain numeric value, followed by one "other amount" entry.
 */
package com.weltaren.Recharge.model;

import java.util.ArrayList;

public class RechargeMoneyInfo {
	public String money;
	public String value;
	public Boolean isOther;
	
	public static ArrayList<RechargeMoneyInfo> getRechargeMoneyInfo(){
		ArrayList<RechargeMoneyInfo> infos = new ArrayList<RechargeMoneyInfo>();
		
		// Each call builds new objects, so callers may change isOther or other fields without
		// affecting later calls.
		RechargeMoneyInfo rechargeMoneyInfo = new RechargeMoneyInfo();
		rechargeMoneyInfo.isOther = false;
		rechargeMoneyInfo.money = "50元";
		rechargeMoneyInfo.value = "50";
		infos.add(rechargeMoneyInfo);
		
		rechargeMoneyInfo = new RechargeMoneyInfo();
		rechargeMoneyInfo.isOther = false;
		rechargeMoneyInfo.money = "100元";
		rechargeMoneyInfo.value = "100";
		infos.add(rechargeMoneyInfo);
		
		rechargeMoneyInfo = new RechargeMoneyInfo();
		rechargeMoneyInfo.isOther = false;
		rechargeMoneyInfo.money = "200元";
		rechargeMoneyInfo.value = "200";
		infos.add(rechargeMoneyInfo);
		
		rechargeMoneyInfo = new RechargeMoneyInfo();
		rechargeMoneyInfo.isOther = false;
		rechargeMoneyInfo.money = "500元";
		rechargeMoneyInfo.value = "500";
		infos.add(rechargeMoneyInfo);
		
		rechargeMoneyInfo = new RechargeMoneyInfo();
		rechargeMoneyInfo.isOther = false;
		rechargeMoneyInfo.money = "1000元";
		rechargeMoneyInfo.value = "1000";
		infos.add(rechargeMoneyInfo);
		
		// The last entry is the only one with isOther true, and its value is left null because the
		// amount is entered separately.
		rechargeMoneyInfo = new RechargeMoneyInfo();
		rechargeMoneyInfo.isOther = true;
		rechargeMoneyInfo.money = "其他金额";
		
		infos.add(rechargeMoneyInfo);
		return infos;
	}
}
