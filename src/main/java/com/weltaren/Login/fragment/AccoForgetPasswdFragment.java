/*
 * Either forwards to the register flow or runs a password reset. The reset path first loads
 * settings that say whether an image code is needed and where its image comes from. It then lets
 * the user request an SMS code and submit phone, code and new password, and a successful reset
 * closes the activity. The SMS button's cool-down reads Run.countdown_time, which
 * CommonRegisterStepTwoFragment also writes. mHandler drives the countdown ticks and is cleared in
 * onDestroy.
 */
package com.weltaren.Login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Login.GetResetPasswordInfoTask;
import com.weltaren.api.Login.ResetPasswordTask;
import com.weltaren.api.Partner.SendSmsCodeTask;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

/**
 * Register or find password, chosen by the boolean extra "com.qianseit.EXTRA_VALUE". Register
 * hands over to the register flow (CommonRegisterStepOneFragment); find password resets the
 * password with an SMS code.
 */
public class AccoForgetPasswdFragment extends AppBaseFragment implements View.OnClickListener {

    EditText mPhoneInput;
    /**
     * Its visibility, set in onReloadPage, doubles as the flag for whether an image code is
     * needed. sendSmsCodeRequest and its failure callback both read it.
     */
    View mImageCodeLayout;
    EditText mImageCodeInput;
    ImageView mImageCodeView;
    EditText mSmsCodeInput;
    TextView mSendCodeView;
    EditText mPasswordInput;
    /**
     * Base image URL from the server. Each display adds a timestamp to it.
     */
    String mCodeImageURL;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Register mode never builds this screen. It starts the register screen, finishes this
        // activity, and returns before any field here is set.
        if (getExtraBooleanFromBundle("com.qianseit.EXTRA_VALUE")) {
            startActivity(CommonRegisterStepOneFragment.class);
            mActivity.finish();
            return;
        }
        getNavigationBar().setTitle("找回密码");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        setContentView(R.layout.acco_forget_passwd_fragment);
        mPhoneInput = findViewById(R.id.acco_forget_phone);
        mImageCodeLayout = findViewById(R.id.acco_forget_image_code_layout);
        mImageCodeInput = findViewById(R.id.acco_forget_image_code);
        mImageCodeView = findViewById(R.id.acco_forget_image_code_view);
        mSmsCodeInput = findViewById(R.id.acco_forget_sms_code);
        mSendCodeView = findViewById(R.id.acco_forget_send_code);
        mPasswordInput = findViewById(R.id.acco_forget_password);
        mImageCodeView.setOnClickListener(this);
        mSendCodeView.setOnClickListener(this);
        findViewById(R.id.acco_forget_commit).setOnClickListener(this);
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        GetResetPasswordInfoTask task = new GetResetPasswordInfoTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
                setPageLoading(false);
                // An image code is asked for only when site_sms_valide is "true".
                boolean needImageCode = result.optString("site_sms_valide").equals("true");
                // Stored even when no image code is needed, so reloadVcodeImage always uses the
                // latest URL.
                mCodeImageURL = result.optString("code_url");
                mImageCodeLayout.setVisibility(needImageCode ? View.VISIBLE : View.GONE);
                if (needImageCode) {
                    reloadVcodeImage();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject result) {
                super.onFail(task, result);
                setPageLoadFail(true);
            }
        };
        task.start();
    }

    void reloadVcodeImage() {
        // The current time as a query string gives every load a different URL (base + "?" +
        // millis), so each tap asks for a fresh image.
        ImageLoaderUtil.displayImage(mImageCodeView, StringUtil.buildString(mCodeImageURL, "?", System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        // All three views share this listener and are told apart by id.
        switch (v.getId()) {
            case R.id.acco_forget_image_code_view:
                reloadVcodeImage();
                break;
            case R.id.acco_forget_send_code:
                sendSmsCodeRequest();
                break;
            case R.id.acco_forget_commit:
                resetPasswordRequest();
                break;
            default:
                break;
        }
    }

    void sendSmsCodeRequest() {
        String phone = mPhoneInput.getText().toString();
        if (!StringUtil.isMoile(phone)) {
            Run.alert(mContext, "请输入正确的手机号码");
            mPhoneInput.requestFocus();
            return;
        }
        // The image code is checked and sent only when the layout is visible.
        boolean needImageCode = mImageCodeLayout.getVisibility() == View.VISIBLE;
        if (needImageCode && TextUtils.isEmpty(mImageCodeInput.getText().toString())) {
            Run.alert(mContext, "请输入图片验证码");
            mImageCodeInput.requestFocus();
            return;
        }
        SendSmsCodeTask task = new SendSmsCodeTask(mContext) {
            @Override
            public void sendSuccess() {
                Run.alert(mContext, "验证码已发送");
                // The cool-down starts only after the server accepts the send, so a failed send
                // leaves the button usable.
                Run.countdown_time = System.currentTimeMillis();
                enableVreifyCodeButton();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject result) {
                super.onFail(task, result);
                // After a failed send the shown image is refreshed, so a new code can be typed
                // against a new image.
                if (mImageCodeLayout.getVisibility() == View.VISIBLE) {
                    reloadVcodeImage();
                }
            }
        };
        task.phone = phone;
        // "forgot" marks this as a password-reset code; the register step sends "signup" instead.
        task.type = "forgot";
        // Empty when no image code is needed.
        task.sms_vcode = needImageCode ? mImageCodeInput.getText().toString() : "";
        task.setShouldShowLoadingDialog(true);
        task.setShouldAlertErrorMsg(true);
        task.start();
    }

    /**
     * Created on the fragment's thread, so the countdown ticks run there too.
     */
    Handler mHandler = new Handler();

    /**
     * 检查验证码发送时间: the button stays off until 120 s after Run.countdown_time, re-checked every second.
     */
    private void enableVreifyCodeButton() {
        // Example: a send 35.4 s ago gives 120 - 35400 / 1000 = 120 - 35 = 85 seconds left.
        // Integer division drops the fraction.
        long leftTime = 120 - (System.currentTimeMillis() - Run.countdown_time) / 1000;
        if (leftTime <= 0) {
            mSendCodeView.setEnabled(true);
            mSendCodeView.setText("获取验证码");
        } else {
            mSendCodeView.setEnabled(false);
            mSendCodeView.setText(mActivity.getString(R.string.account_regist_verify_code_countdown, leftTime));
            // Posts itself again each second until the time runs out, when the branch above stops
            // posting.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableVreifyCodeButton();
                }
            }, 1000);
        }
    }

    void resetPasswordRequest() {
        String phone = mPhoneInput.getText().toString();
        String code = mSmsCodeInput.getText().toString();
        String password = mPasswordInput.getText().toString();
        if (!StringUtil.isMoile(phone)) {
            Run.alert(mContext, "请输入正确的手机号码");
            mPhoneInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Run.alert(mContext, "请输入短信验证码");
            mSmsCodeInput.requestFocus();
            return;
        }
        // Only the length is checked: 6 to 20 characters inclusive.
        if (password.length() < 6 || password.length() > 20) {
            Run.alert(mContext, "请输入6-20位密码");
            mPasswordInput.requestFocus();
            return;
        }
        ResetPasswordTask task = new ResetPasswordTask(mContext) {
            @Override
            public void resetPasswordSuccess() {
                Run.alert(mContext, "密码重置成功");
                // Closes the activity without setting a result.
                mActivity.finish();
            }
        };
        task.phone = phone;
        task.code = code;
        task.newPassword = password;
        task.setShouldShowLoadingDialog(true);
        task.setShouldAlertErrorMsg(true);
        task.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so enableVreifyCodeButton doesn't run against a destroyed
        // fragment's views.
        mHandler.removeCallbacksAndMessages(null);
    }
}
