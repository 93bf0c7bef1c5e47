/*
 * Drives a login screen with two text fields, a login button and two links to other screens. Each
 * edit of the mobile field refreshes the button state through changeEnable. When the field is
 * non-empty, the edit also starts a quiet background lookup that stores a branch ID in
 * mSelectBranchID. Clicking login checks both fields and that stored ID, then sends all three in a
 * LoginTask that opens the main screen on success. initialize must run first, since changeEnable
 * and the watchers read the views it looks up.
 */
package com.weltaren.Login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.Apply.fragment.ModifyPhoneFragment;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Login.BranchSearchTask;
import com.weltaren.api.Login.LoginTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.SizeUtil;

public class LoginFragment extends AppBaseFragment implements View.OnClickListener {
    TextView mLoginActionView;
    TextView mApplyActionView;
    EditText mMobileInput;
    EditText mPassWordInput;
    /**
     * Holds the branch ID from the latest lookup whose account still matches the mobile field. It
     * is null when the field is cleared or the lookup returns empty, and login refuses to proceed
     * while it is empty.
     */
    String mSelectBranchID;

    /**
     * Hides the base fragment's navigation bar on this screen.
     */
    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    /**
     * Inflates the layout, wires the click listeners and text watchers, and styles the input
     * container and apply button with rounded drawables.
     */
    @Override
    protected void initialize(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setContentView(R.layout.login_content_view);

        mLoginActionView = (TextView) findViewById(R.id.login_action);
        mApplyActionView = (TextView) findViewById(R.id.apply_actuon);
        mApplyActionView.setOnClickListener(this);
        findViewById(R.id.find_password).setOnClickListener(this);
        mLoginActionView.setOnClickListener(this);

        mMobileInput = (EditText) findViewById(R.id.mobile);
        mMobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, so the button state and the branch lookup follow each
            // keystroke. Clearing the field drops the stored ID at once instead of waiting for a
            // lookup that would not be started.
            @Override
            public void afterTextChanged(Editable s) {
                changeEnable();
                if (!TextUtils.isEmpty(s.toString())) {
                    searchBranch();
                } else {
                    mSelectBranchID = null;
                }
            }
        });

        mPassWordInput = (EditText) findViewById(R.id.password);
        mPassWordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeEnable();
            }
        });

        View InputContainer = findViewById(R.id.container);
        CornerBorderDrawable containerBorder = new CornerBorderDrawable();
        containerBorder.setBackgroundColor(getColor(R.color.white));
        containerBorder.setCornerRadius(SizeUtil.pxFormDip(8, mContext));
        containerBorder.attachView(InputContainer);

        // Sets the initial disabled look, because the watchers only fire when text changes.
        changeEnable();

        CornerBorderDrawable registDrawable = new CornerBorderDrawable();
        registDrawable.setBackgroundColor(getColor(R.color.white));
        registDrawable.setBorderWidth(1);
        registDrawable.setCornerRadius(SizeUtil.pxFormDip(22, mContext));
        registDrawable.setBorderColor(getColor(R.color.theme_store_color));
        registDrawable.attachView(mApplyActionView);
    }

    /**
     * Enables login only when both fields are non-empty. Each call builds a new 22dp rounded
     * drawable, in the theme color when enabled or the corner color when disabled, and attaches it
     * to the button.
     */
    void changeEnable() {
        if (!TextUtils.isEmpty(mPassWordInput.getText().toString())
                && !TextUtils.isEmpty(mMobileInput.getText().toString())) {
            mLoginActionView.setEnabled(true);
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setBackgroundColor(getColor(R.color.theme_color));
            drawable.setCornerRadius(SizeUtil.pxFormDip(22, mContext));
            drawable.attachView(mLoginActionView);
        } else {
            mLoginActionView.setEnabled(false);
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setBackgroundColor(getColor(R.color.corner_color));
            drawable.setCornerRadius(SizeUtil.pxFormDip(22, mContext));
            drawable.attachView(mLoginActionView);
        }
    }

    /**
     * Fires once per non-empty mobile edit, so several lookups can be in flight together.
     */
    void searchBranch() {
        final String searchAccount = mMobileInput.getText().toString();
        BranchSearchTask branchSearchTask = new BranchSearchTask(mContext) {
            @Override
            public void getSearchResultSuccess(String selectBranchId) {
                // Ignores a reply when the field has changed since this lookup started. For
                // example, after typing "13" then "138", a late reply for "13" is dropped, so only
                // the branch for the current text is kept.
                if (!TextUtils.equals(searchAccount, mMobileInput.getText().toString())) {
                    return;
                }
                if (!TextUtils.isEmpty(selectBranchId)) {
                    mSelectBranchID = selectBranchId;
                } else {
                    mSelectBranchID = null;
                }
            }
        };
        // Suppresses error alerts and the loading dialog so that per-keystroke lookups do not
        // interrupt typing.
        branchSearchTask.setShouldAlertErrorMsg(false);
        branchSearchTask.setShouldShowLoadingDialog(false);
        branchSearchTask.account = mMobileInput.getText().toString();
        branchSearchTask.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_action:
                // Checks run in order and stop at the first failure with an alert. The first two
                // repeat what changeEnable already enforces on the button.
                if (TextUtils.isEmpty(mMobileInput.getText().toString())) {
                    Run.alert(mContext, "请输入登录账号");
                    return;
                }
                if (TextUtils.isEmpty(mPassWordInput.getText().toString())) {
                    Run.alert(mContext, "请输入登录密码");
                    return;
                }
                if (TextUtils.isEmpty(mSelectBranchID)) {
                    Run.alert(mContext, "输入账号无关联门店");
                    return;
                }

                LoginTask loginTask = new LoginTask(mContext) {
                    @Override
                    public void loginSucceess() {
                        Run.alert(mContext, "登录成功");
                        Run.openMain(mContext);
                    }
                };
                // Unlike the lookup, login shows a loading dialog and alerts on error.
                loginTask.setShouldAlertErrorMsg(true);
                loginTask.setShouldShowLoadingDialog(true);
                loginTask.account = mMobileInput.getText().toString();
                loginTask.passWord = mPassWordInput.getText().toString();
                loginTask.branchID = mSelectBranchID;
                loginTask.start();
                break;
            case R.id.apply_actuon:
                startActivity(ModifyPhoneFragment.class);
                break;
            case R.id.find_password:
                // Opens password recovery inside a generic host activity, passing a boolean extra
                // set to false.
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, AccoForgetPasswdFragment.class)
                        .putExtra("com.qianseit.EXTRA_VALUE", false));
                break;
        }
    }
}
