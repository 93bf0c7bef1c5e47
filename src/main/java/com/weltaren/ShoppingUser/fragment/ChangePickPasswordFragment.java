/*
 * Shows a form with two password inputs and sends them as a pick-password change request. The
 * confirm button is enabled only while both inputs hold text. This fragment is the text watcher
 * for both inputs, so every edit runs changeEnable, which sets the button's enabled state and
 * redraws its rounded background. A tap builds a GetChangePickPasswordTask from the current texts
 * and shows a loading dialog and error alerts while it runs; on success it alerts and goes back.
 */
package com.weltaren.ShoppingUser.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.ShoppingUser.GetChangePickPasswordTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class ChangePickPasswordFragment extends AppBaseFragment implements TextWatcher {

    Button mActionView;
    /**
     * mPickPasswordEdit supplies task.pickPassword and mPasswordEdit supplies task.password when
     * the request is built.
     */
    EditText mPickPasswordEdit, mPasswordEdit;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        getNavigationBar().setTitle("修改兑换密码");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });
        setContentView(R.layout.change_pick_password_content_view);
        mActionView = (Button) findViewById(R.id.confirm_action);
        mPickPasswordEdit = (EditText) findViewById(R.id.pick_password_input);
        mPasswordEdit = (EditText) findViewById(R.id.password_input);
        // The same watcher is registered on both inputs, so an edit in either one re-runs the
        // enable check.
        mPickPasswordEdit.addTextChangedListener(this);
        mPasswordEdit.addTextChangedListener(this);
        // One drawable is attached to both input containers, so both get the same 5dp rounded
        // f5f5f5 background.
        CornerBorderDrawable drawablePassword = new CornerBorderDrawable();
        drawablePassword.setCornerRadius(SizeUtil.pxFormDip(5f, mContext));
        drawablePassword.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
        drawablePassword.attatchView(findViewById(R.id.input_container), true);
        drawablePassword.attatchView(findViewById(R.id.password_input_container), true);
        // Runs once before any typing, so the button's initial state and color come from the
        // inputs' current text rather than from the layout's default.
        changeEnable();
        mActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only onSuccess is overridden; failures are left to the task, which is told below
                // to alert its error message.
                GetChangePickPasswordTask task = new GetChangePickPasswordTask(mContext) {
                    @Override
                    public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                        Run.alert(mContext, "修改成功");
                        back();
                    }
                };
                // Both texts are read at tap time, so they are always the latest edits.
                task.password = mPasswordEdit.getText().toString();
                task.pickPassword = mPickPasswordEdit.getText().toString();
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only this callback reacts to edits; the other two TextWatcher methods are empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        changeEnable();
    }

    /**
     * Enabled only when neither input is empty. For example, password "abc" with an empty pick
     * password gives isEmpty true, so enable is false: the button is disabled and painted with
     * corner_color. A new 22dp-corner drawable is attached on every call.
     */
    void changeEnable() {
        Boolean enable = true;
        enable = !(TextUtils.isEmpty(mPasswordEdit.getText().toString()) || TextUtils.isEmpty(mPickPasswordEdit.getText().toString()));
        mActionView.setEnabled(enable);
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBackgroundColor(getColor(enable ? R.color.theme_color : R.color.corner_color));
        drawable.setCornerRadius(SizeUtil.pxFormDip(22f, mContext));
        drawable.attachView(mActionView);
    }
}
