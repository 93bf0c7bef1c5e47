package com.weltaren.wxapi;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lhx.library.fragment.AppBaseFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Base of the screens that pay through the WeChat app. The result comes back as the local
 * broadcast WECHAT_PAY_RESULT with int extra "pay_result" (0 = paid), sent by WXPayEntryActivity.
 */
public abstract class WXPayV3Fragment extends AppBaseFragment {

    /**
     * WeChat open-platform app id. No key is configured for this build.
     */
    public static final String WX_APP_ID = "";

    public static final String WECHAT_PAY_RESULT = "wechat_pay_result";

    /**
     * payObject is the server's WeChat app-pay request (the "return" object).
     */
    public void callWXPay(JSONObject payObject) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);
        api.registerApp(WX_APP_ID);

        PayReq req = new PayReq();
        req.appId = payObject.optString("appid");
        req.partnerId = payObject.optString("partnerid");
        req.prepayId = payObject.optString("prepayid");
        req.packageValue = payObject.optString("package");
        req.nonceStr = payObject.optString("noncestr");
        req.timeStamp = payObject.optString("timestamp");
        req.sign = payObject.optString("sign");

        // WeChat missing or refusing the request: no answer will ever arrive, so the screen hears
        // at once that nothing was paid.
        if (!api.sendReq(req)) {
            Intent intent = new Intent(WECHAT_PAY_RESULT);
            intent.putExtra("pay_result", BaseResp.ErrCode.ERR_SENT_FAILED);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }
}
