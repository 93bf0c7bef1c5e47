// Stand-in for the DingXiang captcha SDK (com.dingxiang.mobile.captcha): a small replacement written
// from the app's calls. The events a captcha reports.
package com.dingxiang.mobile.captcha;

public enum DXCaptchaEvent {
    DXCAPTCHA_SUCCESS
}
