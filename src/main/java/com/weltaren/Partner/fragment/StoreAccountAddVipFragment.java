/*
 * Builds a form for adding a member under the logged-in user: phone, SMS code, password, nickname
 * and, when the server supplies one, an image code. On start it fetches the image-code URL, which
 * decides whether the image-code row is shown, and sets the confirm button's style from the
 * current input. Every text change re-runs buttonChangeInput, which keeps mCanClick and the button
 * border in step with the three required fields. Tapping send-code requests an SMS and starts a
 * 120-second countdown driven by mHandler, and tapping confirm validates the fields and submits
 * them, broadcasting a local partnerAdd intent and closing the activity on success.
 */
package com.weltaren.Partner.fragment;

import android.content.Intent;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Partner.PartnerAddInfoTask;
import com.weltaren.api.Partner.SendSmsCodeTask;
import com.weltaren.api.Partner.StorePartnerAddMemberTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class StoreAccountAddVipFragment extends AppBaseFragment implements View.OnClickListener, TextWatcher {
    private EditText mPhone, imageCode, nickName;
    private EditText password;
    private EditText mVerifyCodeText;
    private ImageView mImageCodeView;
    private Button confirmButton;
    private Button sendCode;
    private String mImageCodeURL;
    private String mUserId;
    /**
     * Set only by buttonChangeInput; confirm taps are ignored while it is false.
     */
    Boolean mCanClick = false;

    CornerBorderDrawable mGrayBorder;
    CornerBorderDrawable mThemeBorder;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("添加会员");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        // Member id of the logged-in user, sent as userID with the add request.
        mUserId = UserInfo.getLoginUserInfo().memberID;
        setContentView(R.layout.fragment_store_add_vip);

        mPhone = (EditText) findViewById(R.id.phone);
        mPhone.addTextChangedListener(this);
        mVerifyCodeText = (EditText) findViewById(R.id.code_number);
        mVerifyCodeText.addTextChangedListener(this);
        password = (EditText) findViewById(R.id.password);
        password.addTextChangedListener(this);
        confirmButton = (Button) findViewById(R.id.confirm);
        sendCode = (Button) findViewById(R.id.send_code);
        nickName = (EditText) findViewById(R.id.nick_name);
        nickName.addTextChangedListener(this);
        confirmButton.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        mImageCodeView = (ImageView) findViewById(R.id.vcode_image_ib);
        mImageCodeView.setOnClickListener(this);
        imageCode = (EditText) findViewById(R.id.image_code_edit_text);
        imageCode.addTextChangedListener(this);

        // Two rounded backgrounds with a 6 dp radius: gray for the idle confirm button and the
        // theme colour once the required fields are filled.
        mGrayBorder = new CornerBorderDrawable();
        mGrayBorder.setBackgroundColor(getColor(R.color.divider_color));
        mGrayBorder.setCornerRadius(SizeUtil.pxFormDip(6.0f, mContext));
        mThemeBorder = new CornerBorderDrawable();
        mThemeBorder.setBackgroundColor(getColor(R.color.theme_store_color));
        mThemeBorder.setCornerRadius(SizeUtil.pxFormDip(6.0f, mContext));

        // buttonChangeInput runs once here so the confirm button gets its border before any text
        // has changed.
        loadPageInfo();
        buttonChangeInput();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        buttonChangeInput();
    }

    @Override
    public void onDestroy() {
        // Drops queued countdown callbacks so enableVreifyCodeButton stops rescheduling itself
        // once the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    void buttonChangeInput() {
        String phone = mPhone.getText().toString();
        String passwords = password.getText().toString();
        String nickNames = nickName.getText().toString();
        // Only phone, password and nickname are checked here; the SMS and image codes are not
        // needed to make confirm tappable, and length and format checks wait for AccountLogin.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(passwords) && !TextUtils.isEmpty(nickNames)) {
            mCanClick = true;
            mThemeBorder.attachView(confirmButton);
        } else {
            mCanClick = false;
            mGrayBorder.attachView(confirmButton);
        }
    }

    private void loadPageInfo() {
        PartnerAddInfoTask task = new PartnerAddInfoTask(mContext) {
            @Override
            public void getCodeImageURL(String url) {
                mImageCodeURL = url;
                // An empty URL hides both the image-code row and its divider, and the send-code
                // check then skips the image code.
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
            // Appends the current time as a query string, so each reload requests a URL that
            // differs from the last.
            String verifyImageURL = StringUtil.buildString(mImageCodeURL, "?", System.currentTimeMillis());
            ImageLoaderUtil.displayImage(mImageCodeView, verifyImageURL);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            if (!mCanClick) return;
            AccountLogin();
        } else if (view == sendCode) {
            String phone = mPhone.getText().toString();
            // The phone must pass StringUtil.isMoile before any request; the image code is
            // required only when an image-code URL was received.
            if (TextUtils.isEmpty(phone) || !StringUtil.isMoile(phone)) {
                Run.alert(mActivity, "请输入有效的手机号");
                mPhone.requestFocus();
                return;
            }
            if (!TextUtils.isEmpty(mImageCodeURL) && TextUtils.isEmpty(imageCode.getText().toString())) {
                Run.alert(mActivity, "请输入图形验证码");
                imageCode.requestFocus();
                return;
            }
            SendSmsCodeTask task = new SendSmsCodeTask(mContext) {
                @Override
                public void sendSuccess() {
                    // Locks the phone field after a send, records the send time in
                    // Run.countdown_time and starts the countdown from it.
                    mPhone.setEnabled(false);
                    sendCode.setBackgroundColor(Color.parseColor("#eeeeee"));
                    Run.countdown_time = System.currentTimeMillis();
                    enableVreifyCodeButton();
                }

                @Override
                public void onFail(HttpJsonAsyncTask task, JSONObject dict) {
                    super.onFail(task, dict);
                    // A failed send loads a new image code so the user can enter a fresh one.
                    reloadVcodeImage();
                }
            };
            task.setShouldShowLoadingDialog(true);
            task.setShouldAlertErrorMsg(true);
            task.phone = mPhone.getText().toString();
            task.type = "invite";
            String code = imageCode.getText().toString();
            // The image code is attached only when the user typed one.
            if (!TextUtils.isEmpty(code)) task.sms_vcode = code;
            task.start();
        } else if (view == mImageCodeView) {
            reloadVcodeImage();
        }
    }

    /**
     * Used only to schedule the countdown ticks; onDestroy clears it.
     */
    Handler mHandler = new Handler() {

    };

    private void enableVreifyCodeButton() {
        // Seconds left of 120 from the stored send time, by integer division: a send 45,500 ms ago
        // gives 120 - 45 = 75.
        long interval = 120L - (System.currentTimeMillis() - Run.countdown_time) / 1000L;
        // At zero or below the button is re-enabled with its normal background and label;
        // otherwise it shows the remaining seconds and checks again in one second.
        if (interval <= 0L) {
            sendCode.setEnabled(true);
            sendCode.setBackgroundResource(R.drawable.but_click);
            sendCode.setText("获取验证码");
        } else {
            sendCode.setEnabled(false);
            sendCode.setText(mActivity.getString(R.string.account_regist_verify_code_countdown, interval));

            // Each tick recomputes from the clock rather than counting down, so a late tick still
            // shows the right number.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableVreifyCodeButton();
                }
            }, 1000L);
        }
    }

    private void AccountLogin() {
        String phoneNumber = mPhone.getText().toString();
        String nickNames = nickName.getText().toString();
        String passwords = password.getText().toString();
        mVerifyCodeText.getText().toString();
        if (TextUtils.isEmpty(phoneNumber) || !StringUtil.isMoile(phoneNumber)) {
            Run.alert(mActivity, "请输入有效的手机号");
            mPhone.requestFocus();
            return;
        }
        // The password must be 6 to 20 characters and the nickname 1 to 10; each failed check
        // alerts, focuses the field and returns before any request.
        if (TextUtils.isEmpty(passwords) || passwords.length() < 6 || passwords.length() > 20) {
            Run.alert(mActivity, "请输入6-20位密码");
            password.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(nickNames) || nickNames.length() < 1 || nickNames.length() > 10) {
            Run.alert(mActivity, "请输入昵称");
            nickName.requestFocus();
            return;
        }
        // Hides the keyboard from each input before the request starts.
        Run.hideSoftInputMethod(mActivity, mPhone);
        Run.hideSoftInputMethod(mActivity, password);
        Run.hideSoftInputMethod(mActivity, nickName);
        Run.hideSoftInputMethod(mActivity, mVerifyCodeText);
        StorePartnerAddMemberTask task = new StorePartnerAddMemberTask(mContext) {
            @Override
            public void addPartnerSuccess() {
                Run.alert(mActivity, "添加会员成功");
                // On success a local broadcast with action partnerAdd is sent before the activity
                // finishes, so receivers registered in this app can react.
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
                Intent intent = new Intent();
                intent.setAction("partnerAdd");
                localBroadcastManager.sendBroadcast(intent);
                mActivity.finish();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject dict) {
                super.onFail(task, dict);
                // A failed add also refreshes the image code.
                reloadVcodeImage();
            }
        };
        task.phone = mPhone.getText().toString();
        task.password = password.getText().toString();
        task.nickName = nickName.getText().toString();
        // The SMS code is sent as typed; it is not checked locally.
        task.vcode = mVerifyCodeText.getText().toString();
        task.userID = mUserId;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }
}
