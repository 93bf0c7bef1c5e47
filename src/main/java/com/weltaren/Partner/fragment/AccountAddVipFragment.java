/*
 * Member-registration screen that collects a phone number, an optional referrer phone, an SMS
 * code, an optional image code, a password and a nickname. It requests SMS codes through
 * SendSmsCodeTask and submits through PartnerAddMemberTask. On open, loadPageInfo fetches an
 * image-code URL that decides whether the image-code row is shown. Text watchers keep mCanClick
 * and the confirm button's style in step with the required fields. Sending a code starts a
 * 120-second countdown that mHandler drives from Run.countdown_time, and a failure from either
 * task reloads the image code.
 */
package com.weltaren.Partner.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Partner.PartnerAddInfoTask;
import com.weltaren.api.Partner.PartnerAddMemberTask;
import com.weltaren.api.Partner.SendSmsCodeTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class AccountAddVipFragment extends AppBaseFragment implements View.OnClickListener, TextWatcher {
    private EditText mPhone;
    private EditText recommend;
    private EditText mVerifyCodeText;
    private EditText password;
    private EditText nickName;

    private EditText imageCode;
    private Button sendCode;
    private Button confirmButton;
    private ImageView mImageCodeView;
    /**
     * Decides whether a confirm tap is acted on; only buttonChangeInput sets it.
     */
    Boolean mCanClick = false;
    /**
     * Stays null until loadPageInfo's callback sets it. When it is empty, the image-code row is
     * hidden and no image is loaded.
     */
    private String mImageCodeURL;
    CornerBorderDrawable mGrayBorder;
    CornerBorderDrawable mThemeBorder;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("开会员");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        // item position 0: left side of the navigation bar
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        setContentView(R.layout.fragment_add_vip);

        mPhone = (EditText) findViewById(R.id.phone);
        // Changes in the phone, SMS code, password, nickname and image code fields all rerun
        // buttonChangeInput. The referrer field has no watcher.
        mPhone.addTextChangedListener(this);
        mVerifyCodeText = (EditText) findViewById(R.id.code_number);
        mVerifyCodeText.addTextChangedListener(this);
        password = (EditText) findViewById(R.id.password);
        password.addTextChangedListener(this);
        confirmButton = (Button) findViewById(R.id.confirm);
        recommend = (EditText) findViewById(R.id.recommend);
        sendCode = (Button) findViewById(R.id.send_code);
        nickName = (EditText) findViewById(R.id.nick_name);
        nickName.addTextChangedListener(this);
        confirmButton.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        mImageCodeView = (ImageView) findViewById(R.id.vcode_image_ib);
        mImageCodeView.setOnClickListener(this);

        imageCode = (EditText) findViewById(R.id.image_code_edit_text);
        imageCode.addTextChangedListener(this);

        loadPageInfo();

        // Both drawables must exist before buttonChangeInput runs, whether it is called below or
        // from a text watcher.
        mGrayBorder = new CornerBorderDrawable();
        mGrayBorder.setBackgroundColor(getColor(R.color.divider_color));
        mGrayBorder.setCornerRadius(SizeUtil.pxFormDip(22, mContext));
        mThemeBorder = new CornerBorderDrawable();
        mThemeBorder.setBackgroundColor(getColor(R.color.theme_color));
        mThemeBorder.setCornerRadius(SizeUtil.pxFormDip(22, mContext));

        // Applies the starting confirm-button style before any typing happens.
        buttonChangeInput();
        // item position 1: right side of the navigation bar
        TextView rightText = getNavigationBar().setNavigationItem("邀请开通", null, 1);
        rightText.setTextColor(mContext.getResources().getColor(R.color.color_666));
        rightText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(AccountTwoCodeFragment.class);
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        buttonChangeInput();

    }

    /**
     * Phone, password and nickname must all be non-empty to get the theme border and set mCanClick
     * to true. The SMS code and referrer are not required here, and length and format checks wait
     * until AccountLogin.
     */
    void buttonChangeInput() {
        String phone = mPhone.getText().toString();
        String pwd = password.getText().toString();
        String nick = nickName.getText().toString();

        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(nick)) {
            mCanClick = true;
            mThemeBorder.attachView(confirmButton);
        } else {
            mCanClick = false;
            mGrayBorder.attachView(confirmButton);
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending countdown callbacks so enableVreifyCodeButton does not run after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadPageInfo() {
        PartnerAddInfoTask task = new PartnerAddInfoTask(mContext) {

            @Override
            public void getCodeImageURL(String url) {
                mImageCodeURL = url;

                // An empty URL hides both the image-code row and its divider line, and
                // reloadVcodeImage then loads nothing.
                findViewById(R.id.image_code_layout).setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
                findViewById(R.id.image_code_line).setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

                reloadVcodeImage();
            }
        };

        task.setShouldAlertErrorMsg(false);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    private void reloadVcodeImage() {

        if (!TextUtils.isEmpty(mImageCodeURL)) {

            // Appending "?" and the current milliseconds gives each load a distinct URL, so a new
            // image is fetched instead of a cached one. For example, ".../vcode" becomes
            // ".../vcode?12345".
            String url = StringUtil.buildString(mImageCodeURL, "?", System.currentTimeMillis());
            ImageLoaderUtil.displayImage(mImageCodeView, url);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            // Taps are ignored without any message while a required field is empty.
            if (!mCanClick) {
                return;
            }
            AccountLogin();
        } else if (view == sendCode) {
            String phone = mPhone.getText().toString();

            // The referrer is optional, but if one is entered it must pass isMoile. It is checked
            // before the user's own phone.
            if (!TextUtils.isEmpty(recommend.getText().toString()) && !StringUtil.isMoile(recommend.getText().toString())) {
                Run.alert(mActivity, "请输入有效的推荐人号码");
                recommend.requestFocus();
                return;
            }

            if (!TextUtils.isEmpty(phone) && StringUtil.isMoile(phone)) {
                SendSmsCodeTask task = new SendSmsCodeTask(mContext) {
                    @Override
                    public void sendSuccess() {
                        // The phone field is locked once a code is sent, so the number cannot be
                        // changed afterwards on this screen.
                        mPhone.setEnabled(false);
                        sendCode.setBackgroundColor(Color.parseColor("#eeeeee"));
                        // The countdown start is stored on Run, and enableVreifyCodeButton
                        // measures remaining time from it.
                        Run.countdown_time = System.currentTimeMillis();
                        enableVreifyCodeButton();
                    }

                    @Override
                    public void onFail(HttpJsonAsyncTask task, JSONObject errorObj) {
                        super.onFail(task, errorObj);
                        // A failed send loads a fresh image code.
                        reloadVcodeImage();
                    }

                };
                task.setShouldShowLoadingDialog(true);
                task.setShouldAlertErrorMsg(true);
                task.phone = mPhone.getText().toString();
                // An empty referrer sends "signup"; any referrer sends "invite".
                task.type = TextUtils.isEmpty(recommend.getText().toString()) ? "signup" : "invite";

                String inputCode = imageCode.getText().toString();
                // The image code is attached only when it has been typed; otherwise sms_vcode
                // keeps the task's default.
                if (!TextUtils.isEmpty(inputCode)) {
                    task.sms_vcode = inputCode;
                }

                task.start();
            } else {
                Run.alert(mActivity, "请输入有效的手机号");
                mPhone.requestFocus();
            }
        } else if (view == mImageCodeView) {
            reloadVcodeImage();
        }
    }

    /**
     * Handler with no overrides, used only to post countdown ticks. It is bound to the looper of
     * the thread that constructs the fragment.
     */
    Handler mHandler = new Handler() {

    };

    /**
     * 检查验证码发送时间
     */
    private void enableVreifyCodeButton() {
        // Integer division gives whole seconds elapsed. For example, 35,500 ms gives 35 s, which
        // leaves 85; at 120 s or later the result is 0 or less and the button is enabled again.
        long leftTime = 120 - (System.currentTimeMillis() - Run.countdown_time) / 1000;
        if (leftTime <= 0) {
            sendCode.setEnabled(true);
            sendCode.setBackgroundResource(R.drawable.but_click);
            sendCode.setText("获取验证码");
        } else {
            sendCode.setEnabled(false);
            sendCode.setText(mActivity.getString(R.string.account_regist_verify_code_countdown, leftTime));

            // Reschedules itself every second. Each tick recomputes from the stored start time, so
            // a late tick does not shift the end of the countdown.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableVreifyCodeButton();
                }
            }, 1000);
        }
    }

    /**
     * Validates and submits the registration in this order: referrer format, phone, password
     * length 6–20, nickname length 1–10. The first failure alerts, focuses that field and returns.
     * The SMS code is not checked locally.
     */
    private void AccountLogin() {
        String phone = mPhone.getText().toString();
        String nick = nickName.getText().toString();
        String pwd = password.getText().toString();

        if (!TextUtils.isEmpty(recommend.getText().toString()) && !StringUtil.isMoile(recommend.getText().toString())) {
            Run.alert(mActivity, "请输入有效的推荐人号码");
            recommend.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(phone) || !StringUtil.isMoile(phone)) {
            Run.alert(mActivity, "请输入有效的手机号");
            mPhone.requestFocus();
            return;
        } else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20) {
            Run.alert(mActivity, "请输入6-20位密码");
            password.requestFocus();
            return;
        } else if (TextUtils.isEmpty(nick) || nick.length() < 1 || nick.length() > 10) {
            Run.alert(mActivity, "请输入昵称");
            nickName.requestFocus();
            return;
        }

        // Hides the soft keyboard for each input before the request starts.
        Run.hideSoftInputMethod(mActivity, mPhone);
        Run.hideSoftInputMethod(mActivity, password);
        Run.hideSoftInputMethod(mActivity, nickName);
        Run.hideSoftInputMethod(mActivity, mVerifyCodeText);

        PartnerAddMemberTask task = new PartnerAddMemberTask(mContext) {
            @Override
            public void addPartnerSuccess() {
                Run.alert(mActivity, "添加会员成功");
                // On success the whole hosting activity is finished, not just this fragment.
                mActivity.finish();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject errorObj) {
                super.onFail(task, errorObj);

                // A failed submission loads a fresh image code.
                reloadVcodeImage();
            }
        };
        // Values are read from the fields again at submission time rather than reused from the
        // checks above.
        task.phone = mPhone.getText().toString();
        task.password = password.getText().toString();
        task.nickName = nickName.getText().toString();
        task.recommend = recommend.getText().toString();
        task.vcode = mVerifyCodeText.getText().toString();
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }
}
