/*
 * First step of phone sign-up: it takes a phone number and an agreement tick, loads sign-up
 * settings from the server, and on submit checks the number with the server. It then either runs a
 * slider captcha or goes straight to requesting an SMS code, then fetches a code and opens step
 * two. initialize wires the views and starts getRegisterInfoRequest, whose response fills
 * mDIYItemsJsonObject; reloadVcodeImage and getPhoneCodeRequest read it later. checkCanCommit runs
 * on every edit and checkbox click to set the button state, and stores its reason in
 * mLastErrorMessage for the submit alert. When step two returns RESULT_OK, this screen's activity
 * also finishes with RESULT_OK.
 */
package com.weltaren.Login.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.Login.api.GetPhoneCodeTask;
import com.weltaren.Login.api.GetRegisterInfoTask;
import com.weltaren.Login.api.GetShopCustomServiceTask;
import com.weltaren.Login.api.PhoneVerifyMemberTask;
import com.weltaren.Login.model.CaptchaDialog;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Partner.SendSmsCodeTask;
import com.dingxiang.mobile.captcha.DXCaptchaEvent;
import com.dingxiang.mobile.captcha.DXCaptchaListener;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.fragment.WebFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.AppUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonRegisterStepOneFragment extends AppBaseFragment implements TextWatcher, View.OnClickListener
{

    EditText mPhoneInput;
    LinearLayout mImageCodeLinearLayout;
    ImageView mImageCodeView;
    EditText mImageCodeInput;
    CheckBox mAgreeCheckBox;
    TextView mProtocolTextView;
    Button mNextStepButton;
    TextView mContactCustomer;
    /**
     * Response of GetRegisterInfoTask; null until that request succeeds, then it supplies the
     * "valideCode" flag and the "code_url" image address.
     */
    JSONObject mDIYItemsJsonObject;
    /**
     * Copied from the "valideCode" flag. When true, submit goes through the captcha dialog, its
     * token is sent with the SMS request, and step two is told an image code is needed.
     */
    boolean mCanUseImageCode = false;
    /**
     * Reason for the latest failed checkCanCommit, shown as an alert when submit is tapped; reset
     * to empty at the start of every check.
     */
    String mLastErrorMessage = "";

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("手机快速注册");
        // 工具栏色彩
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        // 工具栏字色
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        // 底部阴影色彩
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        // 工具栏返回按钮
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CommonRegisterStepOneFragment.this.back();
            }
        });

        // 页面主体内容
        setContentView(R.layout.fragment_register_step_one);
        mPhoneInput = (EditText) findViewById(R.id.register_step_one_phone);
        mImageCodeLinearLayout = (LinearLayout) findViewById(R.id.register_step_one_imagecode_layout);
        mImageCodeInput = (EditText) findViewById(R.id.register_step_one_imagecode_text);
        mImageCodeView = (ImageView) findViewById(R.id.register_step_one_imagecode);
        mAgreeCheckBox = (CheckBox) findViewById(R.id.register_step_one_checkbox);
        mProtocolTextView = (TextView) findViewById(R.id.register_step_one_protocol);
        mNextStepButton = (Button) findViewById(R.id.register_step_one_commit);
        // Starts disabled and is only enabled by checkCanCommit passing, either after the settings
        // load or after an edit or checkbox click.
        mNextStepButton.setEnabled(false);
        mContactCustomer = (TextView) findViewById(R.id.register_step_one_customer);

        // Pre-ticked, so a valid phone number alone is enough for checkCanCommit to pass.
        mAgreeCheckBox.setChecked(true);

        // Both inputs report to afterTextChanged, so every edit re-evaluates the button.
        mPhoneInput.addTextChangedListener(this);
        mImageCodeInput.addTextChangedListener(this);
        mAgreeCheckBox.setOnClickListener(this);
        mImageCodeView.setOnClickListener(this);
        mProtocolTextView.setOnClickListener(this);
        mNextStepButton.setOnClickListener(this);
        mContactCustomer.setOnClickListener(this);

        // Request
        getRegisterInfoRequest();
    }

    /**
     * Loads the sign-up settings with a loading dialog; on failure the page is marked as failed to
     * load instead of showing the form as usable.
     */
    void getRegisterInfoRequest()
    {
        GetRegisterInfoTask task = new GetRegisterInfoTask(mContext){
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                mDIYItemsJsonObject = jsonObject;
                // Re-checks here because the user may have typed a valid number while the request
                // was running.
                mNextStepButton.setEnabled(checkCanCommit());
                parseDIYItems();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);
                setPageLoadFail(true);
            }
        };
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    void parseDIYItems()
    {
        // optBoolean yields false when the key is absent, so a response without "valideCode" skips
        // the captcha.
        mCanUseImageCode = mDIYItemsJsonObject.optBoolean("valideCode");

        mImageCodeLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Validates in order, phone first and then the agreement tick, so with both wrong the phone
     * message is the one stored. For example "1380013800" has 10 digits and fails the length test
     * before StringUtil.isChineseTelNumber is even called, storing the phone message.
     */
    boolean checkCanCommit()
    {
        mLastErrorMessage = "";

        // Trimmed so leading or trailing spaces do not count toward the 11 characters.
        String phone = mPhoneInput.getText().toString().toString().trim();

        if (TextUtils.isEmpty(phone) == true || phone.length() != 11 || StringUtil.isChineseTelNumber(phone) == false) {
            mLastErrorMessage = "请输入正确的手机号（11位）";
            return false;
        }

        if (mAgreeCheckBox.isChecked() == false) {
            mLastErrorMessage = "请同意《会员注册协议》";
            return false;
        }

        return true;
    }

    private void reloadVcodeImage()
    {
        // Appends "?" and the current time in milliseconds, so each reload produces a different
        // URL and the image loader fetches a new picture rather than a cached one.
        String imageURL = StringUtil.buildString(mDIYItemsJsonObject.optString("code_url"), "?", System.currentTimeMillis());
        ImageLoaderUtil.displayImage(mImageCodeView, imageURL);
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for all the clickable views registered in initialize, keyed by view
        // id.
        switch (v.getId())
        {
            case R.id.register_step_one_checkbox:
            {
                // Unticking the agreement disables the button at once; ticking it again re-enables
                // it if the phone is still valid.
                mNextStepButton.setEnabled(checkCanCommit());
                break;
            }
            case R.id.register_step_one_imagecode:
            {
                reloadVcodeImage();
                break;
            }
            case R.id.register_step_one_commit:
            {
                // Submit runs checkCanCommit again, then asks the server about the number with
                // type "signup". Only a true result moves on, to the captcha when it is enabled or
                // straight to the SMS request with an empty token.
                if (checkCanCommit())
                {
                    // 先检测该手机号是否已经注册
                    PhoneVerifyMemberTask phoneVerifyMemberTask = new PhoneVerifyMemberTask(mContext){
                        @Override
                        public void isValidPhone(Boolean valid) {
                            if (valid) {
                                if (mCanUseImageCode) {
                                    showDialog();
                                } else {
                                    sendSmsCodeRequest("");
                                }
                            }
                        }
                    };
                    phoneVerifyMemberTask.mobile = mPhoneInput.getText().toString();
                    phoneVerifyMemberTask.setShouldAlertErrorMsg(true);
                    phoneVerifyMemberTask.setShouldShowLoadingDialog(true);
                    phoneVerifyMemberTask.type = "signup";
                    phoneVerifyMemberTask.start();
                }
                else
                {
                    // Shows the reason stored by the failed checkCanCommit call just above.
                    Run.alert(mActivity, mLastErrorMessage);
                }
                break;
            }
            case R.id.register_step_one_customer:
            {
                // The service number is cached in the static Run.customPhone; the first tap
                // fetches it from the server and dials, later taps dial directly.
                if (Run.customPhone != null) {
                    AppUtil.makePhoneCall(mContext, Run.customPhone);
                } else {
                    GetShopCustomServiceTask task = new GetShopCustomServiceTask(mContext) {
                        @Override
                        public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                            Run.customPhone = jsonObject.optString("mobile");
                            AppUtil.makePhoneCall(mContext, Run.customPhone);
                        }
                    };
                    task.setShouldShowLoadingDialog(true);
                    task.start();
                }
                break;
            }
            case R.id.register_step_one_protocol:
            {
                // Opens WebFragment in a new activity, passing the page address and title through
                // the "com.lhx.WEB_URL" and "com.lhx.WEB_TITLE" extras.
                Bundle bundle = new Bundle();
                bundle.putString("com.lhx.WEB_URL", "http://www.shop.example/wap2/article-98.html?is_wx=1&is_xcxbwxd=1");
                bundle.putString("com.lhx.WEB_TITLE", "会员注册协议");
                mContext.startActivity(AppBaseActivity.getIntentWithFragment(mContext, WebFragment.class).putExtras(bundle));
                break;
            }
            default:
            {
                break;
            }
        }
    }
    /**
     * Builds and shows the captcha dialog. Only DXCAPTCHA_SUCCESS is acted on: its "token" is
     * passed to sendSmsCodeRequest and the dialog is closed. Every other event is ignored, so the
     * user stays in the dialog.
     */
    public void showDialog() {

        final CaptchaDialog mCaptDialog = new CaptchaDialog(mActivity);
        // 监听验证码界面消失
        mCaptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }

        });

        // 设置监听 dxCaptchaListener
        mCaptDialog.setListener(new DXCaptchaListener() {
            @Override
            public void handleEvent(WebView webview, DXCaptchaEvent event, Map data) {
                switch (event) {
                    case DXCAPTCHA_SUCCESS: {   // 验证码验证成功
                        String token = (String) data.get("token");
                        // 成功后，调用关闭
                        sendSmsCodeRequest(token);
                        mCaptDialog.dismiss();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });

        // 配置并调用初始化
        String initConfig = Run.CAPTCHA_APPID;

        HashMap<String, Object> map = new HashMap<>();
        // 语言
        map.put("language", "cn");

        // 初始化
        mCaptDialog.init(initConfig, map, 80);

        // 初始化完成后，开始显示
        if (!mCaptDialog.isShowing()) {
            mCaptDialog.show();
        }
    }

    /**
     * Sends the SMS-code request for the current phone with type "signup". On success it refreshes
     * the code image and continues to getPhoneCodeRequest; on failure it only refreshes the image,
     * leaving the user on this screen.
     */
    void sendSmsCodeRequest(String token)
    {
        SendSmsCodeTask task = new SendSmsCodeTask(mContext){
            @Override
            public void sendSuccess() {
                reloadVcodeImage();
                getPhoneCodeRequest();
            }
            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);
                reloadVcodeImage();
            }
        };
        // The token is sent only when the captcha is enabled; otherwise an empty string is sent,
        // as the non-captcha path in onClick also passes "".
        task.sms_vcode = mCanUseImageCode == false ? "" : token;
        task.type = "signup";
        task.phone = mPhoneInput.getText().toString();
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * Requests the code for the phone number and, on success, starts step two with the captcha
     * flag, the image URL, the phone number and the returned "vcode" as extras.
     */
    void getPhoneCodeRequest()
    {

        GetPhoneCodeTask task = new GetPhoneCodeTask(mContext){
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                String code = jsonObject.optString("vcode");
                Intent stepTwo = AppBaseActivity.getIntentWithFragment(mContext, CommonRegisterStepTwoFragment.class)
                        .putExtra("REGISTERNEEDIMAGECODE", mCanUseImageCode)
                        .putExtra("REGISTERCODEIMAGEURL", mDIYItemsJsonObject.optString("code_url"))
                        .putExtra("REGISTERPHONECODE", mPhoneInput.getText().toString().toString())
                        .putExtra("REGISTERPHONEVCODE", code);
                // Request code 1001, although onActivityResult acts on the result code alone.
                startActivityForResult(stepTwo, 1001);

            }
        };

        task.setShouldShowLoadingDialog(true);
        task.type = "signup";
        task.name = mPhoneInput.getText().toString();
        task.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than RESULT_OK, such as leaving step two with back, keeps the user on
        // this screen with the input intact.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit of either input, keeping the button state in step with
        // checkCanCommit.
        mNextStepButton.setEnabled(checkCanCommit());
    }
}
