/*
 * Second register step. It reads the phone, whether a captcha is needed and the server's code from
 * extras, shows the phone and starts the resend cool-down at once. Resend goes through the captcha
 * dialog when needed, then the SMS send, then a request that refreshes mServerCode. Commit checks
 * the typed code and opens step three for a result. When step three returns RESULT_OK, this
 * activity passes RESULT_OK back and closes, so the chain finishes together.
 */
package com.weltaren.Login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dingxiang.mobile.captcha.DXCaptchaEvent;
import com.dingxiang.mobile.captcha.DXCaptchaListener;
import com.weltaren.Login.api.GetPhoneCodeTask;
import com.weltaren.Login.model.CaptchaDialog;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Partner.SendSmsCodeTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Register step 2: the user types the SMS code sent in step 1, then goes on to step 3 with the
 * phone and code. The code can be sent again, through the captcha when step 1 needed one.
 */
public class CommonRegisterStepTwoFragment extends AppBaseFragment implements View.OnClickListener {

    EditText mCodeInput;
    TextView mResendView;
    boolean mNeedImageCode;
    String mPhone;
    /**
     * Code reported by the server for this phone. When it is null or empty, nextStep skips the
     * local match.
     */
    String mServerCode;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mNeedImageCode = getExtraBooleanFromBundle("REGISTERNEEDIMAGECODE");
        mPhone = getExtraStringFromBundle("REGISTERPHONECODE");
        mServerCode = getExtraStringFromBundle("REGISTERPHONEVCODE");

        getNavigationBar().setTitle("手机快速注册");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        setContentView(R.layout.register_step_two_fragment);
        TextView phoneView = findViewById(R.id.register_step_two_phone);
        phoneView.setText("验证码已发送至 " + mPhone);
        mCodeInput = findViewById(R.id.register_step_two_code);
        mResendView = findViewById(R.id.register_step_two_resend);
        mResendView.setOnClickListener(this);
        findViewById(R.id.register_step_two_commit).setOnClickListener(this);
        // The countdown starts on entry, counting from now, because the code for this screen was
        // sent just before it opened. The value is shared with the reset screen through Run.
        Run.countdown_time = System.currentTimeMillis();
        enableVreifyCodeButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_step_two_resend:
                // With a captcha, sending waits for its success token. Without one, an empty token
                // is sent.
                if (mNeedImageCode) {
                    showCaptchaDialog();
                } else {
                    sendSmsCodeRequest("");
                }
                break;
            case R.id.register_step_two_commit:
                nextStep();
                break;
            default:
                break;
        }
    }

    /**
     * The typed code must match the one the server reported for this phone, when it reported one.
     */
    void nextStep() {
        // trim drops spaces around a pasted code before both checks.
        String code = mCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Run.alert(mContext, "请输入短信验证码");
            return;
        }
        // Example: server code "1234" with typed "1243" stops here. If the server gave no code,
        // any non-empty input goes on.
        if (!TextUtils.isEmpty(mServerCode) && !mServerCode.equals(code)) {
            Run.alert(mContext, "验证码错误");
            return;
        }
        Intent stepThree = AppBaseActivity.getIntentWithFragment(mContext, CommonRegisterStepThreeFragment.class)
                .putExtra("REGISTERPHONECODE", mPhone)
                .putExtra("REGISTERPHONEVCODE", code);
        // Request code 1001 ties step three's answer to onActivityResult.
        startActivityForResult(stepThree, 1001);
    }

    void showCaptchaDialog() {
        final CaptchaDialog captchaDialog = new CaptchaDialog(mActivity);
        captchaDialog.setListener(new DXCaptchaListener() {
            @Override
            public void handleEvent(WebView webview, DXCaptchaEvent event, Map data) {
                // Other captcha events are ignored and leave the dialog open.
                if (event == DXCaptchaEvent.DXCAPTCHA_SUCCESS) {
                    captchaDialog.dismiss();
                    // The token from the success event's data goes on as sms_vcode.
                    sendSmsCodeRequest((String) data.get("token"));
                }
            }
        });
        HashMap<String, Object> config = new HashMap<>();
        config.put("language", "cn");
        // Initialised with Run.CAPTCHA_APPID and a Chinese-language config before it is shown.
        captchaDialog.init(Run.CAPTCHA_APPID, config, 80);
        captchaDialog.show();
    }

    void sendSmsCodeRequest(String token) {
        SendSmsCodeTask task = new SendSmsCodeTask(mContext) {
            @Override
            public void sendSuccess() {
                // Unlike the reset screen, there is no success alert. The countdown restarts and
                // the server's code is then fetched again.
                Run.countdown_time = System.currentTimeMillis();
                enableVreifyCodeButton();
                getPhoneCodeRequest();
            }
        };
        task.sms_vcode = token;
        task.type = "signup";
        task.phone = mPhone;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    void getPhoneCodeRequest() {
        GetPhoneCodeTask task = new GetPhoneCodeTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                // Replaces the expected code, so after a resend only the new code passes nextStep.
                // If this request fails, the old value stays.
                mServerCode = jsonObject.optString("vcode");
            }
        };
        // Asks by phone number with type "signup", the same type as the send.
        task.type = "signup";
        task.name = mPhone;
        task.start();
    }

    Handler mHandler = new Handler();

    /**
     * 检查验证码发送时间: the button stays off until 120 s after Run.countdown_time, re-checked every second.
     */
    private void enableVreifyCodeButton() {
        // Example: 119.9 s after the send gives 120 - 119 = 1 second left, so the button stays
        // off. At 120 s it reaches 0 and the button turns back on.
        long leftTime = 120 - (System.currentTimeMillis() - Run.countdown_time) / 1000;
        if (leftTime <= 0) {
            mResendView.setEnabled(true);
            mResendView.setText("重新发送");
        } else {
            mResendView.setEnabled(false);
            mResendView.setText(mActivity.getString(R.string.account_regist_verify_code_countdown, leftTime));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableVreifyCodeButton();
                }
            }, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result from step three leaves this screen open.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks that would otherwise touch mResendView after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }
}
