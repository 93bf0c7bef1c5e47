/*
 * Last step of phone sign-up: it reads the phone number and code passed in the "REGISTERPHONECODE"
 * and "REGISTERPHONEVCODE" extras, takes a password, and submits all three through
 * GetRegisterMemberTask. The finish button is enabled only while the trimmed password is
 * non-empty, and a checkbox switches the password between hidden and visible. On success it shows
 * a message and finishes its activity with RESULT_OK for whichever screen started it.
 */
package com.weltaren.Login.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.Login.api.GetRegisterMemberTask;
import com.weltaren.Login.api.GetShopCustomServiceTask;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.AppUtil;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class CommonRegisterStepThreeFragment extends AppBaseFragment implements TextWatcher, View.OnClickListener
{
    EditText mPassWordInput;
    CheckBox mPassWordCheckBox;
    Button mFinishButton;
    TextView mContactTextView;
    Dialog mDialog;
    /**
     * Phone number from the "REGISTERPHONECODE" extra, sent as the task's phone.
     */
    public String mPhoneCode = "";
    /**
     * Code from the "REGISTERPHONEVCODE" extra, sent as the task's code.
     */
    public String mCode = "";

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPhoneCode = getExtraStringFromBundle("REGISTERPHONECODE");
        mCode = getExtraStringFromBundle("REGISTERPHONEVCODE");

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
                CommonRegisterStepThreeFragment.this.back();
            }
        });

        // 页面主体内容
        setContentView(R.layout.fragment_register_step_three);
        mPassWordInput = (EditText) findViewById(R.id.register_step_three_password);
        mPassWordCheckBox = (CheckBox) findViewById(R.id.register_step_three_checkbox);
        mFinishButton = (Button) findViewById(R.id.register_step_three_commit);
        mContactTextView = (TextView) findViewById(R.id.register_step_three_customer);

        // Disabled until afterTextChanged sees a non-empty trimmed password.
        mFinishButton.setEnabled(false);
        mPassWordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain single-line text; unchecked masks it.
                TransformationMethod method = isChecked==true ?
                        SingleLineTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();

                mPassWordInput.setTransformationMethod(method);
                // Puts the caret back at the end of the text after the transformation is swapped.
                mPassWordInput.setSelection(mPassWordInput.getText().length());
                mPassWordInput.postInvalidate();
            }
        });

        mPassWordInput.addTextChangedListener(this);
        mFinishButton.setOnClickListener(this);
        mContactTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.register_step_three_commit:
            {
                // Only emptiness after trimming is checked before sending; a password of spaces
                // alone is refused here.
                if (TextUtils.isEmpty(mPassWordInput.getText().toString().toString().trim()) == false)
                {
                    registerMemberRequest();
                }
                else
                {
                    Run.alert(mActivity, "请输入6-20位密码");
                }
                break;
            }
            case R.id.register_step_three_customer:
            {
                // Shares the static Run.customPhone cache with step one, so a number fetched there
                // is dialled here without another request.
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
            default:
            {
                break;
            }
        }
    }

    /**
     * Submits the sign-up with loading and error alerts on. On success it shows "注册成功" and
     * finishes the activity with RESULT_OK; on failure the user stays here to retry.
     */
    void registerMemberRequest()
    {
        GetRegisterMemberTask task = new GetRegisterMemberTask(mContext){
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                Run.alert(mContext, "注册成功");
                CommonRegisterStepThreeFragment.this.mActivity.setResult(Activity.RESULT_OK);
                CommonRegisterStepThreeFragment.this.mActivity.finish();
            }
        };
        task.setShouldShowLoadingDialog(true);
        task.setShouldAlertErrorMsg(true);
        task.phone = mPhoneCode;
        // The password is sent as typed, including any surrounding spaces, while the checks above
        // use a trimmed copy.
        task.password = mPassWordInput.getText().toString();
        task.code = mCode;
        task.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-evaluated on every edit, so deleting the last visible character disables the button
        // at once.
        String passWord = mPassWordInput.getText().toString().toString().trim();
        mFinishButton.setEnabled(passWord.isEmpty() == false);
    }
}
