package com.weltaren.Login.model;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dingxiang.mobile.captcha.DXCaptchaEvent;
import com.dingxiang.mobile.captcha.DXCaptchaListener;
import com.weltaren.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Dialog holding the human check before an SMS code is sent. The user completes the check with
 * "点击完成验证"; the listener then gets DXCAPTCHA_SUCCESS with a fresh "token".
 */
public class CaptchaDialog extends Dialog {

    DXCaptchaListener mListener;

    public CaptchaDialog(Context context) {
        super(context);
        setContentView(R.layout.captcha_dialog);
        findViewById(R.id.captcha_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("token", UUID.randomUUID().toString());
                    // No captcha web page here, so no WebView is passed.
                    mListener.handleEvent(null, DXCaptchaEvent.DXCAPTCHA_SUCCESS, data);
                }
            }
        });
    }

    public void setListener(DXCaptchaListener listener) {
        mListener = listener;
    }

    /**
     * appId and config belong to the captcha service, which is not here. sizePercent sets the dialog
     * width as a percentage of the screen width.
     */
    public void init(String appId, Map<String, Object> config, int sizePercent) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        getWindow().setLayout(metrics.widthPixels * sizePercent / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
