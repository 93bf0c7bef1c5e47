/*
 * Lets the logged-in user change their password. The confirm tap reads the old, new and
 * confirmation fields, checks them in a fixed order, and only then sends a ModifyPassWordTask. A
 * true result stores the new password through UserInfo and shows an alert whose button closes the
 * hosting activity. A false result triggers nothing in the callback, so the screen stays open. The
 * three EditText fields are bound in initialize and read by both the click handler and the task
 * callback.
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
import com.weltaren.api.Me.ModifyPassWordTask;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

public class ModifyPassWordFragment extends AppBaseFragment {

    EditText mOldPassWord;

    EditText mNewPassWord;

    EditText mConfirmPassWord;

    @Override
    protected void initialize(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        getNavigationBar().setTitle("修改密码");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        setContentView(R.layout.modify_password_fragment);
        mOldPassWord = (EditText) findViewById(R.id.origin_password);
        mNewPassWord = (EditText) findViewById(R.id.new_password);
        mConfirmPassWord = (EditText) findViewById(R.id.confirm_password);
        TextView confirmBtn = (TextView) findViewById(R.id.confirm);
        CornerBorderDrawable bg = new CornerBorderDrawable();
        // The confirm button gets a rounded background in the theme color. The 22 dip radius is
        // converted to pixels for the current screen density.
        bg.setCornerRadius(SizeUtil.pxFormDip(22, mContext));
        bg.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
        bg.attachView(confirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassWord = mOldPassWord.getText().toString();
                String newPassWord = mNewPassWord.getText().toString();
                String confirmPassWord = mConfirmPassWord.getText().toString();
                // The checks run in order and stop at the first failure, focusing that field and
                // alerting. The order is: old empty, new empty, new shorter than 6, confirm empty,
                // confirm shorter than 6, then mismatch. For example, old "a" with new "abc12"
                // fails at the length check (5 characters) before the confirmation field is looked
                // at.
                if (TextUtils.isEmpty(oldPassWord)) {
                    mOldPassWord.requestFocus();
                    Run.alert(mContext, "请输入旧密码");
                    return;
                }
                if (TextUtils.isEmpty(newPassWord)) {
                    mNewPassWord.requestFocus();
                    Run.alert(mContext, "请输入新密码");
                    return;
                }
                if (newPassWord.length() < 6) {
                    mNewPassWord.requestFocus();
                    Run.alert(mContext, "请输入不少于6位的新密码");
                    return;
                }
                if (TextUtils.isEmpty(confirmPassWord)) {
                    mConfirmPassWord.requestFocus();
                    Run.alert(mContext, "请确认新密码");
                    return;
                }
                if (confirmPassWord.length() < 6) {
                    mConfirmPassWord.requestFocus();
                    Run.alert(mContext, "请输入不少于6位的密码");
                    return;
                }
                if (!newPassWord.equals(confirmPassWord)) {
                    mConfirmPassWord.requestFocus();
                    Run.alert(mContext, "两次密码输入不一致");
                    return;
                }
                ModifyPassWordTask task = new ModifyPassWordTask(mContext) {
                    @Override
                    public void modifyResult(Boolean result) {
                        if (result) {
                            // success
                            UserInfo.saveAccountPassWord(mContext, mNewPassWord.getText().toString());
                            AlertController alert = AlertController.buildAlert(mContext, "修改密码成功", "确定");
                            alert.setOnItemClickListener(new AlertController.OnItemClickListener() {
                                @Override
                                public void onItemClick(AlertController dialog, int position) {
                                    // The alert has a single button, and pressing it finishes the
                                    // activity, which closes this screen.
                                    mActivity.finish();
                                }
                            });
                            alert.show();
                        }
                    }
                };
                // Both passwords are set on the task before start(). The task's flags turn on
                // error alerts and a loading dialog for the request.
                task.newPassWord = newPassWord;
                task.oldPassWord = oldPassWord;
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();
            }
        });
    }

}
