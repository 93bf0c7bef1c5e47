/*
 * Collects a card's holder, bank, number and mobile, gets an SMS code for that mobile and submits
 * all of them in one add-account request. initialize wires the views and uses the bundle extra to
 * decide whether the image-code row is shown. Later checks read that row's visibility as their
 * flag. A successful SMS send records the shared Run.countdown_time and starts a once-a-second
 * Handler loop that keeps the send button disabled, and onDestroy clears that loop. A successful
 * add sets RESULT_OK on the host activity and closes it.
 */
package com.weltaren.Wealth.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.weltaren.api.Partner.SendSmsCodeTask;
import com.weltaren.api.Wealth.WealthAddAccountTask;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

/**
 * Binds a bank card: holder, bank (picked from WealthSelectBankListFragment), card number and
 * mobile, confirmed with an SMS code. When "com.qianseit.EXTRA_VALUE" holds an image-code URL, the
 * image code must be typed before the SMS code is sent.
 */
public class WealthBankCardAddFragment extends AppBaseFragment implements View.OnClickListener {

    // bank_type of a bank card; type "2" accounts are shown without card formatting.
    static final String BANK_CARD_TYPE = "1";

    EditText mRealNameInput;
    TextView mBankNameView;
    EditText mCardNumInput;
    EditText mMobileInput;
    View mImageCodeLayout;
    EditText mImageCodeInput;
    ImageView mImageCodeView;
    EditText mSmsCodeInput;
    TextView mSendCodeView;
    /**
     * Image-code address read from the bundle. When it is empty or null, the image-code row stays
     * hidden and no image is loaded.
     */
    String mCodeImageURL;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("添加银行卡");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        setContentView(R.layout.wealth_bank_card_add_fragment);
        mRealNameInput = findViewById(R.id.bank_add_real_name);
        mBankNameView = findViewById(R.id.bank_add_bank_name);
        mCardNumInput = findViewById(R.id.bank_add_card_num);
        mMobileInput = findViewById(R.id.bank_add_mobile);
        mImageCodeLayout = findViewById(R.id.bank_add_image_code_layout);
        mImageCodeInput = findViewById(R.id.bank_add_image_code);
        mImageCodeView = findViewById(R.id.bank_add_image_code_view);
        mSmsCodeInput = findViewById(R.id.bank_add_sms_code);
        mSendCodeView = findViewById(R.id.bank_add_send_code);
        mBankNameView.setOnClickListener(this);
        mImageCodeView.setOnClickListener(this);
        mSendCodeView.setOnClickListener(this);
        findViewById(R.id.bank_add_commit).setOnClickListener(this);

        // The same extra key carries the bank name in onActivityResult. Here it carries the
        // image-code address.
        mCodeImageURL = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        boolean needImageCode = !TextUtils.isEmpty(mCodeImageURL);
        mImageCodeLayout.setVisibility(needImageCode ? View.VISIBLE : View.GONE);
        if (needImageCode) {
            reloadVcodeImage();
        }
    }

    /**
     * Appends the current time in milliseconds as a query, e.g. URL?123456, so each call asks for
     * a different address and a new code image is fetched.
     */
    void reloadVcodeImage() {
        ImageLoaderUtil.displayImage(mImageCodeView, StringUtil.buildString(mCodeImageURL, "?", System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_add_bank_name:
                // Request code 100 is the one onActivityResult matches. The picker returns the
                // bank name in its result intent.
                startActivityForResult(WealthSelectBankListFragment.class, 100);
                break;
            case R.id.bank_add_image_code_view:
                reloadVcodeImage();
                break;
            case R.id.bank_add_send_code:
                sendSmsCodeRequest();
                break;
            case R.id.bank_add_commit:
                addAccountRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent leaves the bank name as it was.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            mBankNameView.setText(data.getStringExtra("com.qianseit.EXTRA_VALUE"));
        }
    }

    void sendSmsCodeRequest() {
        String mobile = mMobileInput.getText().toString();
        if (!StringUtil.isMoile(mobile)) {
            Run.alert(mContext, "请输入正确的手机号码");
            mMobileInput.requestFocus();
            return;
        }
        // The row's visibility, set once in initialize, stands in for re-checking the URL.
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
                // Run.countdown_time is static, shared state. enableVreifyCodeButton computes the
                // remaining wait from this timestamp.
                Run.countdown_time = System.currentTimeMillis();
                enableVreifyCodeButton();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject result) {
                super.onFail(task, result);
                // After a failed send, a new image is loaded so the user can type a fresh code
                // before retrying.
                if (mImageCodeLayout.getVisibility() == View.VISIBLE) {
                    reloadVcodeImage();
                }
            }
        };
        task.phone = mobile;
        task.type = "addbank";
        // Without an image code, an empty sms_vcode is sent.
        task.sms_vcode = needImageCode ? mImageCodeInput.getText().toString() : "";
        task.setShouldShowLoadingDialog(true);
        task.setShouldAlertErrorMsg(true);
        task.start();
    }

    /**
     * Created with the fragment, so the countdown callbacks run on that thread's looper.
     */
    Handler mHandler = new Handler();

    /**
     * 检查验证码发送时间: the button stays off until 120 s after Run.countdown_time, re-checked every second.
     */
    private void enableVreifyCodeButton() {
        // Counts whole seconds. If the code was sent 35.4 s ago, 35400 / 1000 = 35, so 120 - 35 =
        // 85 is shown.
        long leftTime = 120 - (System.currentTimeMillis() - Run.countdown_time) / 1000;
        if (leftTime <= 0) {
            mSendCodeView.setEnabled(true);
            mSendCodeView.setText("获取验证码");
        } else {
            mSendCodeView.setEnabled(false);
            mSendCodeView.setText(mActivity.getString(R.string.account_regist_verify_code_countdown, leftTime));
            // Each tick posts the next one. The chain ends when leftTime reaches 0 or when
            // onDestroy removes the pending tick.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableVreifyCodeButton();
                }
            }, 1000);
        }
    }

    void addAccountRequest() {
        // Name, card number and SMS code are trimmed. The bank name and mobile are used exactly as
        // read.
        String realName = mRealNameInput.getText().toString().trim();
        String bankName = mBankNameView.getText().toString();
        String cardNum = mCardNumInput.getText().toString().trim();
        String mobile = mMobileInput.getText().toString();
        String smsCode = mSmsCodeInput.getText().toString().trim();
        // Checks run in form order and stop at the first problem with a single alert. The image
        // code is not checked here.
        if (TextUtils.isEmpty(realName)) {
            Run.alert(mContext, "请输入持卡人姓名");
            return;
        }
        if (TextUtils.isEmpty(bankName)) {
            Run.alert(mContext, "请选择银行");
            return;
        }
        if (TextUtils.isEmpty(cardNum)) {
            Run.alert(mContext, "请输入银行卡号");
            return;
        }
        if (!StringUtil.isMoile(mobile)) {
            Run.alert(mContext, "请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            Run.alert(mContext, "请输入短信验证码");
            return;
        }
        WealthAddAccountTask task = new WealthAddAccountTask(mContext) {
            @Override
            public void addAccountSuccess() {
                Run.alert(mContext, "添加成功");
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        };
        // Arguments go in setAddAccountParam's order: code, card number, bank, holder, mobile,
        // account type.
        task.setAddAccountParam(smsCode, cardNum, bankName, realName, mobile, BANK_CARD_TYPE);
        task.setShouldShowLoadingDialog(true);
        task.setShouldAlertErrorMsg(true);
        task.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown tick so none runs after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
