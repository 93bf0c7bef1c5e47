/*
 * Collects and checks the phone number, and for a shop application also the password, before the
 * apply flow. The boolean EXTRA_VALUE extra turns on card-opening mode, which sets the title to 开卡
 * and hides the password row. Both inputs report edits to afterTextChanged, which reruns
 * enableCommit so that the next-step button and its colour follow the inputs. On next step the
 * inputs are validated and CommitPhoneVerifyTask sends them. Its result string goes to
 * ApplyInputFragment along with the mode and the phone, and then this screen finishes.
 */
package com.weltaren.Apply.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.weltaren.Apply.model.StepViewOperation;
import com.weltaren.Login.fragment.AccoForgetPasswdFragment;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Apply.CommitPhoneVerifyTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.OnSingleClickListener;
import com.lhx.library.widget.SeaEditText;

/**
 * 申请开店/开卡时验证手机号
 */
public class ModifyPhoneFragment extends AppBaseFragment implements View.OnClickListener, TextWatcher {

    public SeaEditText mPhoneInput;
    public SeaEditText mPassWordInput;
    public Button mNextStepButton;
    public RelativeLayout mPassWordLayout;

    /**
     * True means card-opening mode and false means shop application mode; it decides the title,
     * whether the password row shows, the enable rule and the flags sent onward.
     */
    Boolean mIsOpenCard = false;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.modify_phone_content_view);

        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));

        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });

        mIsOpenCard = getExtraBooleanFromBundle("com.qianseit.EXTRA_VALUE", false);

        getNavigationBar().setTitle(mIsOpenCard ? "开卡" : "申请开店");
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        StepViewOperation.updateStepView(findViewById(R.id.step_view), 1, mContext);

        mPhoneInput = (SeaEditText) findViewById(R.id.phone);
        mNextStepButton = (Button) findViewById(R.id.next_step_button);
        mPassWordLayout = (RelativeLayout) findViewById(R.id.password_layout);
        mPassWordInput = (SeaEditText) findViewById(R.id.password);

        mPassWordInput.addTextChangedListener(this);
        mPhoneInput.addTextChangedListener(this);
        mNextStepButton.setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.find_password).setOnClickListener(this);

        if (mIsOpenCard) {
            mPassWordLayout.setVisibility(View.GONE);
        }

        // Runs once here so the button starts disabled while the inputs are still empty.
        enableCommit();

    }

    /**
     * Shop mode needs both phone and password to be non-empty; card mode needs only the phone. For
     * example, a filled phone with an empty password disables the button in shop mode but enables
     * it in card mode. The background drawable is rebuilt on every call, with the theme colour
     * when enabled, the corner colour when not, and a 23dp corner radius.
     */
    void enableCommit() {
        Boolean enable = true;
        enable = !TextUtils.isEmpty(mPhoneInput.getText().toString()) && !TextUtils.isEmpty(mPassWordInput.getText().toString()) ? true : false;
        if (mIsOpenCard) {
            enable = !TextUtils.isEmpty(mPhoneInput.getText().toString()) ? true : false;
        }
        mNextStepButton.setEnabled(enable);
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBackgroundColor(getColor(enable ? R.color.theme_color : R.color.corner_color));
        drawable.setCornerRadius(SizeUtil.pxFormDip(23, mContext));
        drawable.attachView(mNextStepButton);
    }

    @Override
    public void afterTextChanged(Editable s) {
        enableCommit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both links open AccoForgetPasswdFragment; the EXTRA_VALUE flag is true for register
            // and false for find password.
            case R.id.register:
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, AccoForgetPasswdFragment.class).putExtra("com.qianseit.EXTRA_VALUE", true));
                break;
            case R.id.find_password:
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, AccoForgetPasswdFragment.class).putExtra("com.qianseit.EXTRA_VALUE", false));
                break;
            case R.id.next_step_button:
                // Checks run in this order: empty phone, phone format, then password in shop mode
                // only. Each failure alerts, focuses the field and stops before the request.
                if (TextUtils.isEmpty(mPhoneInput.getText().toString())) {
                    Run.alert(mContext, "请输入手机号码");
                    mPhoneInput.requestFocus();
                    return;
                }

                if (!StringUtil.isMoile(mPhoneInput.getText().toString())) {
                    Run.alert(mContext, "请输入有效的手机号码");
                    mPhoneInput.requestFocus();
                    return;
                }

                if (!mIsOpenCard && TextUtils.isEmpty(mPassWordInput.getText().toString())) {
                    Run.alert(mContext, "请输入密码");
                    mPassWordInput.requestFocus();
                    return;
                }

                CommitPhoneVerifyTask task = new CommitPhoneVerifyTask(mContext) {
                    @Override
                    public void commitPhoneVerifyResult(String result) {
                        // On success the server result, the mode and the phone go to
                        // ApplyInputFragment, and this screen finishes, so going back does not
                        // return to it.
                        startActivity(AppBaseActivity.getIntentWithFragment(mContext, ApplyInputFragment.class)
                                .putExtra("com.qianseit.EXTRA_VALUE", result)
                                .putExtra("isOpenCard", mIsOpenCard)
                                .putExtra("com.qianseit.EXTRA_MOBILE", mPhoneInput.getText().toString()));
                        mActivity.finish();
                    }
                };

                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                // The password is sent in both modes; in card mode it carries whatever the hidden
                // field holds.
                task.phone = mPhoneInput.getText().toString();
                task.isOpenCard = mIsOpenCard;
                task.passWord = mPassWordInput.getText().toString();
                task.start();
                break;
            default:
                break;
        }
    }

    /**
     * Left empty because TextWatcher requires it; only afterTextChanged is used.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
