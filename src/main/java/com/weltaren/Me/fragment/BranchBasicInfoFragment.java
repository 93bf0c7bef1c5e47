/*
 * Edits the logged-in user's link man, mobile, phone and zip code, and saves them through
 * SaveBranchBasicInfoTask. initialize fills the four inputs from UserInfo.getLoginUserInfo(), and
 * hasChange compares the inputs with that same object on every call. Both the confirm button and
 * the save choice in the leave prompt go through saveBranchInfo. It refuses when nothing changed,
 * or when the mobile number is non-empty and fails StringUtil.isMoile. On success the callback
 * writes the input values back into the shared UserInfo, so hasChange becomes false and back()
 * then leaves without a prompt.
 */
package com.weltaren.Me.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Me.SaveBranchBasicInfoTask;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.OnSingleClickListener;

public class BranchBasicInfoFragment extends AppBaseFragment {

    EditText mLinkManInput;
    EditText mMobileInput;
    EditText mPhoneInput;
    EditText mZipCodeInput;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.branch_basic_info_content_view);

        getNavigationBar().setTitle("店主信息");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        TextView conFirmBt = (TextView)findViewById(R.id.confirm);
        conFirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBranchInfo();
            }
        });

        UserInfo info = UserInfo.getLoginUserInfo();
        mLinkManInput = (EditText)findViewById(R.id.link_man_input);
        mLinkManInput.setText(info.linkMan);
        mMobileInput = (EditText)findViewById(R.id.mobile_input);
        mMobileInput.setText(info.mobile);
        mPhoneInput = (EditText)findViewById(R.id.phone_input);
        mPhoneInput.setText(info.phone);
        mZipCodeInput = (EditText)findViewById(R.id.zip_code_input);
        mZipCodeInput.setText(info.zipCode);

    }

    /**
     * With unsaved edits, shows a two-button prompt: item 1 saves and stays on this screen, and
     * any other item leaves through backLast. Without edits, it leaves at once.
     */
    @Override
    public void back() {
        if (hasChange()) {
            AlertController alert = AlertController.buildAlert(mContext, "您修改的信息尚未保存，确定返回吗？", "返回", "保存");
            alert.setOnItemClickListener(new AlertController.OnItemClickListener() {
                @Override
                public void onItemClick(AlertController alert, int item) {
                    if (item == 1) {
                        saveBranchInfo();
                    } else {
                        backLast();
                    }
                }
            });
            alert.show();
        } else {
            super.back();
        }
    }

    /**
     * Calls the base back() and skips the change check in this class's override. Inside the
     * anonymous listener, super would refer to the listener's own superclass, so the listener
     * calls this method instead.
     */
    void backLast() {
        super.back();
    }

    void saveBranchInfo() {
        if (!hasChange()) {
            Run.alert(mContext, "信息无需保存");
            return;
        } else if (!TextUtils.isEmpty(mMobileInput.getText().toString()) && !StringUtil.isMoile(mMobileInput.getText().toString())) {
            Run.alert(mContext, "请输入有效的手机号码");
            return;
        }
        SaveBranchBasicInfoTask task = new SaveBranchBasicInfoTask(mContext) {
            @Override
            public void changeBranchInfoResult(Boolean success) {
                // Saving does not close the screen. Updating the shared UserInfo makes hasChange
                // return false afterwards.
                if (success) {
                    UserInfo info = UserInfo.getLoginUserInfo();
                    info.zipCode = mZipCodeInput.getText().toString();
                    info.linkMan = mLinkManInput.getText().toString();
                    info.phone = mPhoneInput.getText().toString();
                    info.mobile = mMobileInput.getText().toString();

                    Run.alert(mContext, "修改成功");
                }
            }
        };
        task.linkMan = mLinkManInput.getText().toString();
        task.mobile = mMobileInput.getText().toString();
        task.phone = mPhoneInput.getText().toString();
        task.zipCode = mZipCodeInput.getText().toString();
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * Compares the fields in order and returns true at the first difference. equals is called on
     * the stored values, so the UserInfo fields must be non-null.
     */
    Boolean hasChange() {
        UserInfo info = UserInfo.getLoginUserInfo();
        if (!info.linkMan.equals(mLinkManInput.getText().toString())) {
            return true;
        } else if (!info.mobile.equals(mMobileInput.getText().toString())) {
            return true;
        } else if (!info.phone.equals(mPhoneInput.getText().toString())) {
            return true;
        } else if (!info.zipCode.equals(mZipCodeInput.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }
}
