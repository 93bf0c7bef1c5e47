/*
 * Submits one part of a combined payment for orderID through pos.cartweb.grouppay, mapping the
 * numeric type to the server's type string. The money value from the reply is then passed to the
 * subclass as a string.
 */
package com.weltaren.api.OpenOrder;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.api.HttpTask;
import com.lhx.library.http.HttpJsonAsyncTask;

import org.json.JSONObject;

public abstract class GetCombinaPayTask extends HttpTask{
    public int type;
    public String orderID;
    public String code;
    public Boolean isAlipay;

    public GetCombinaPayTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues hashMap = super.getParams();
        hashMap.put("method", "pos.cartweb.grouppay");
        hashMap.put("order_id",orderID);
        // Types 1 and 7 share the code-based branch. Values other than 0, 1, 2, 5, 6 and 7 add no
        // type parameter. For type 2, type=wxpay is the only field sent besides order_id.
        switch (type){
            case 0:
                hashMap.put("type", "cashPay");
                break;
            case 1:
            case 7:
                hashMap.put("type","mobile");
                hashMap.put("code",code);
                // isAlipay is unboxed by the ternary, so it has to be set for types 1 and 7; true
                // gives pay_type "1" and false gives "2".
                hashMap.put("pay_type", isAlipay ? "1":"2");
                break;
            case 2:
                hashMap.put("type","wxpay");
                break;
            case 5:
                hashMap.put("type","shuaka");
                break;
            case 6:
                hashMap.put("type","malipay");
                break;
        }
        return hashMap;
    }

    public void onSuccess(HttpJsonAsyncTask task, JSONObject obj){
        // Falls back to "" when the reply is null or its money field is missing or empty, so the
        // callback never receives null.
        String money = "";
        if(obj != null){
            String moneyStr = obj.optString("money");
            if(!TextUtils.isEmpty(moneyStr)){
                money = moneyStr;
            }
        }
        getCombinaPayMoney(money);
    }

    public abstract void getCombinaPayMoney(String money);
}
