/*
 * Submits the final payment for the shopping member's cart through pos.cartweb.pay_exec. It
 * combines the staff's branch, the member's session, a shipping mode and a payment mode into one
 * parameter set. Callers set the public fields first, and which of them are read depends on
 * shippingType and payType. The raw reply, which may be null, goes straight to the subclass.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetCommitPayTask extends HttpTask{
    public String scanCode;
    public int payType;
    public int shippingType;
    /**
     * Read only when shippingType is 3; the name, mobile and value fields and the joined area and
     * address are taken from it.
     */
    public JSONObject addressObject;
    public String staffName;
    public String staffID;
    public String shippingMoney;
    public String storeSelfPhone;
    public String storeSelfName;
    public Boolean isAliPay;

    public GetCommitPayTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "pos.cartweb.pay_exec");
        ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
        UserInfo user = UserInfo.getLoginUserInfo();
        hashMap.put("branch_id",user.branchID);
        hashMap.put("member_id",userInfo.memberID);
        hashMap.put("sess_id", userInfo.sessID);
        hashMap.put("wx_pro_mid", userInfo.memberID);
        hashMap.put("staff_id",staffID);
        hashMap.put("staff_name",staffName);
        // peisong is fixed at "0" and source at "androidapp", whatever the shipping mode.
        hashMap.put("peisong", "0");
        hashMap.put("source", "androidapp");

        // Shipping 1 sends only peisway; 2 adds the pickup contact's phone and name; 3 adds the
        // fee and the address fields. Any other value sends no peisway.
        switch (shippingType){
            case 1:
                hashMap.put("peisway","1");
                break;
            case 2:
                hashMap.put("peisway","2");
                hashMap.put("selfproxy_mobile", storeSelfPhone);
                hashMap.put("selfproxy_username", storeSelfName);
                break;
            case 3:
                hashMap.put("peisway","3");
                hashMap.put("yunfei",shippingMoney);
                // txt_area and addr are joined with no separator, so "East District" and "No. 5"
                // become "East DistrictNo. 5".
                hashMap.put("modeladdr", addressObject.optString("txt_area") + addressObject.optString("addr"));
                hashMap.put("modelmobile", addressObject.optString("mobile"));
                hashMap.put("modelname", addressObject.optString("name"));
                hashMap.put("modelvalue", addressObject.optString("value"));
                break;
        }

        // Types 1 and 7 send the scanned auth_code and take pay_mobile_type from isAliPay. Types 2
        // and 6 also send type mobile, but with pay_mobile_type fixed at "2" and "1" and no code.
        // Type 4 sends yuer, and unlisted values send no type.
        switch (payType){
            case 0:
                hashMap.put("type", "cashPay");
                break;
            case 1:
            case 7:
                hashMap.put("type","mobile");
                // isAliPay is unboxed here, so it has to be set for types 1 and 7.
                hashMap.put("pay_mobile_type", isAliPay ? "1":"2");
                hashMap.put("auth_code", scanCode);
                break;
            case 2:
                hashMap.put("pay_mobile_type", "2");
                hashMap.put("type","mobile");
                break;
            case 5:
                hashMap.put("type","shuaka");
                break;
            case 6:
                hashMap.put("pay_mobile_type", "1");
                hashMap.put("type","mobile");
                break;
            case 4:
                hashMap.put("type","yuer");
                break;

        }
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        // Passes obj on without parsing it.
        getCommitPayResult(obj);
    }

    public abstract void getCommitPayResult(JSONObject _obj);
}
