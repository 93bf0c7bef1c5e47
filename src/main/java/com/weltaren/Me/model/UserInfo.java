/*
 * Holds the logged-in staff member's profile and the stored login credentials. One shared instance
 * is created lazily by getLoginUserInfo and filled by setInfo from a server response split across
 * three nested objects; other classes read staffID from it when building requests. The phone,
 * password, branch ID and a work-switch flag live separately in preferences through CacheUtil, so
 * they survive restarts while the in-memory profile does not. logout clears both, and haveLogin
 * looks only at the stored credentials.
 */
package com.weltaren.Me.model;

import android.content.Context;
import android.text.TextUtils;

import com.lhx.library.util.CacheUtil;

import org.json.JSONObject;

public class UserInfo {
	
	/**
	 * Preference keys under which CacheUtil stores the login values; changing them makes
	 * previously saved values unreadable.
	 */
	public static final String LOGIN_PHONE = "com.beiwang.login_phone";
	public static final String LOGIN_PASSWORD = "com.beiwang.login_password";
	public static final String LOGIN_BRANCHID = "com.beiwang.login_branchid";
	public static final String EXCHANGE_WORK = "com.exchange_work";
	
	/**
	 * Shared profile instance; null until the first getLoginUserInfo call, and null again after
	 * logout.
	 */
	private static UserInfo mLoginUserInfo;
	
	public String loginName; // 登陆账号名
	public String staffID; // 员工id
	public String saleMoney; // 收银
	public String bonus; // 分红
	public String sourceMoney; // 拓客佣金
	public String memberID; // 会员id
	public String point; // 我的积分
	public String customer; // 我的客户
	public String consumeCount; // 消费次数
	public String becomeMember; // 成为会员时间
	public String advance; // 我的预存款
	public String saleCount; // 销售额提成
	public Boolean isSetPay; // 交易密码是否已设置
	public String staffMobile; // 会员手机号
	public String payMethodString; // 支付方式
	public String shipMethodString; // 配送方式
	public Boolean canApplyImage; // 能申请主图
	public Boolean showExceed; // 是否显示预售提示
	public String exceedContent; // 预售提示
	public String shopName; // 门店名
	public String shopAvatar; // 门店头像
	public String shopQRCode; // 门店二维码
	public Boolean canShopWealth; // 店铺收益权限
	public String branchID; // 分店id
	/**
	 * Unlike the other Boolean fields, canRequire, canRecharge and isKeeper start as false rather
	 * than null, so reading them before setInfo gives false.
	 */
	public Boolean canRequire=false; // 是否拥有询货权限
	public Boolean isShowCost; // 商品价格是否显示进货价
	public String inviteURL; // 拓客
	public String scanPoster; // 二维码海报
	public Boolean canRecharge=false; // 是否充值
	public String scanAppCode; // app店铺二维码
	public String scanMiniCode; // 小程序二维码
	public Boolean showBranchSale; // 是否显示带走率,客单价,动销率
	public Boolean canConfirmInventory; // 是否确认库存
	public String branchName; //门店名字
	public String phone; //门店电话
	public String linkMan; //联系人名字
	public String zipCode; //邮政编号
	public String addr; //详细地址
	public String level; // 会员等级
	public String ratio; // 会员折扣率
	public Boolean isKeeper=false; // 是否是店长
	
	public String staffName; //员工名字
	public String currentLoginTime;//当前登录时间
	public String currentLogoutTime;//当前登出时间
	public String mobile;//门店手机号
	public String weChatCode;//微信号

	/**
	 * Synchronized so that concurrent first calls create only one instance; after logout the next
	 * call returns a new profile whose fields are null or their defaults.
	 */
	public static synchronized UserInfo getLoginUserInfo(){
		if(mLoginUserInfo==null){
			mLoginUserInfo=new UserInfo();
		}
		return mLoginUserInfo;
	}
	
	/**
	 * Copies the response into info field by field. Fields absent from the response become empty
	 * strings through optString, and flags compare that string, so a missing key yields false.
	 * member_info, pos_staff and pos_staff_branch must be present as objects.
	 */
	public static void setInfo(UserInfo info,JSONObject jsonObject){
		JSONObject subItem=jsonObject.optJSONObject("member_info");
		info.saleMoney=jsonObject.optString("orderamount");
		info.bonus=jsonObject.optString("bonus");
		info.sourceMoney=jsonObject.optString("sourceamount");
		info.memberID=subItem.optString("member_id");
		info.point=subItem.optString("point");
		info.customer=subItem.optString("member_num");
		info.consumeCount=subItem.optString("order_num");
		info.becomeMember=subItem.optString("regtime");
		info.advance=subItem.optString("advance");
		info.saleCount=subItem.optString("commision");
		// Flags use two encodings: has_pay_password, showbranch, isconfiminv and is_advance must
		// read "true", while img_audit, is_enquiry, is_showcost and is_shopkeeper must read "1"; a
		// JSON boolean true becomes "true" through optString.
		info.isSetPay=subItem.optString("has_pay_password").equals("true");
		info.staffMobile=subItem.optString("mobile");
		JSONObject subItem1=jsonObject.optJSONObject("pos_staff");
		info.canApplyImage=subItem1.optString("img_audit").equals("1");
		info.showExceed=subItem1.optBoolean("showexceed");
		info.exceedContent=subItem1.optString("exceed");
		info.shopAvatar=subItem1.optString("store_icon");
		info.shopName=subItem1.optString("store_name");
		info.shopQRCode=subItem1.optString("shopHome");
		
		// shareholder_id must be empty or integer text, otherwise parseInt throws
		// NumberFormatException and the fields after this point are not updated. Example: "12"
		// gives 12 and canShopWealth true; "" or "0" gives false.
		String shareholderIDString=subItem1.optString("shareholder_id");
		int shareholderIDInt=0;
		if(!TextUtils.isEmpty(shareholderIDString)){
			shareholderIDInt=Integer.parseInt(shareholderIDString);
		}
		info.canShopWealth=shareholderIDInt>0;
		info.branchID=subItem1.optString("branch_id");
		info.canRequire=subItem1.optString("is_enquiry").equals("1");
		info.isShowCost=subItem1.optString("is_showcost").equals("1");
		info.showBranchSale=subItem1.optString("showbranch").equals("true");
		info.canConfirmInventory=subItem1.optString("isconfiminv").equals("true");
		// Read from member_info, not pos_staff, although it sits among the pos_staff fields.
		info.inviteURL=subItem.optString("referrals_url");
		// Branch name, contact, address, poster and QR-code fields come from pos_staff_branch;
		// mobile further down is also taken from this object.
		JSONObject subItem2=jsonObject.optJSONObject("pos_staff_branch");
		info.scanPoster=subItem2.optString("poster");
		info.canRecharge=subItem2.optString("is_advance").equals("true");
		info.scanAppCode=subItem2.optString("branch_qrcode");
		info.scanMiniCode=subItem2.optString("xcxbranch_qrcode");
		info.branchName=subItem2.optString("name");
		info.phone=subItem2.optString("phone");
		info.linkMan=subItem2.optString("uname");
		info.zipCode=subItem2.optString("zip");
		info.addr=subItem2.optString("addr");
		
		info.level=subItem1.optString("star_level");
		info.ratio=subItem1.optString("ratio");
		info.isKeeper=subItem1.optString("is_shopkeeper").equals("1");
		
		info.staffID=subItem1.optString("staff_id");
		info.staffName=subItem1.optString("staff_name");
		info.currentLoginTime=subItem1.optString("logintime");
		info.currentLogoutTime=subItem1.optString("logouttime");
		info.loginName=subItem1.optString("login_name");
		info.mobile=subItem2.optString("mobile");
		info.payMethodString=subItem1.optString("xcx_platform");
		info.shipMethodString=subItem1.optString("pos_peisong");
		info.weChatCode=subItem1.optString("wxcode");
	}
	
	public static void saveAccountMobile(Context ctx,String accountMobile){
		CacheUtil.savePrefs(ctx, LOGIN_PHONE, accountMobile);
	}
	
	public static void saveAccountPassWord(Context ctx,String accountPassWord){
		CacheUtil.savePrefs(ctx, LOGIN_PASSWORD, accountPassWord);
	}
	
	public static void saveAccountBranchID(Context ctx,String branchID){
		CacheUtil.savePrefs(ctx, LOGIN_BRANCHID, branchID);
	}
	
	/**
	 * These save and load helpers wrap CacheUtil with the fixed keys; the getters return null when
	 * nothing has been saved.
	 */
	public static String getAccountMobile(Context ctx){
		return CacheUtil.loadPrefsString(ctx, LOGIN_PHONE, null);
	}
	
	public static String getAccountPassWord(Context ctx){
		return CacheUtil.loadPrefsString(ctx, LOGIN_PASSWORD, null);
	}
	
	public static String getAccountBranchID(Context ctx)
	{
		return CacheUtil.loadPrefsString(ctx, LOGIN_BRANCHID, null);
	}

	/**
	 * Defaults to false when never saved; logout leaves this flag in place.
	 */
	public static Boolean getExchangeWork(Context ctx){
		return CacheUtil.loadPrefsBoolean(ctx, EXCHANGE_WORK, false);
	}
	
	public static void saveExchangeWork(Context ctx,Boolean value){
		CacheUtil.savePrefs(ctx, EXCHANGE_WORK, value);
	}
	
	/**
	 * Drops the in-memory profile and the three stored credentials, so haveLogin returns false
	 * afterwards.
	 */
	public static void logout(Context ctx){
		mLoginUserInfo=null;
		CacheUtil.removePrefs(ctx, LOGIN_PASSWORD);
		CacheUtil.removePrefs(ctx, LOGIN_PHONE);
		CacheUtil.removePrefs(ctx, LOGIN_BRANCHID);
		
	}
	
	/**
	 * Decides from stored preferences only: both password and phone must be non-empty; the branch
	 * ID and the in-memory profile are not consulted.
	 */
	public static Boolean haveLogin(Context ctx){
		String accountPassWord=getAccountPassWord(ctx);
		String accountMobile=getAccountMobile(ctx);
		if(TextUtils.isEmpty(accountPassWord)||TextUtils.isEmpty(accountMobile)){
			return false;
		}
		return true;
	}
}
