// Stand-in for the DingXiang captcha SDK (com.dingxiang.mobile.captcha): a small replacement written
// from the app's calls. The callback a captcha view reports its events to; data carries "token" on success.
package com.dingxiang.mobile.captcha;

import android.webkit.WebView;

import java.util.Map;

public interface DXCaptchaListener {

    void handleEvent(WebView webView, DXCaptchaEvent event, Map data);
}
