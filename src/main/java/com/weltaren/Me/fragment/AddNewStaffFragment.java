/*
 * Collects five account fields for a new staff member, checks them in order and submits them with
 * ConfirmAddStaffTask. initialize builds the navigation bar, binds the five inputs, styles the
 * submit button and wires its click handler. The bar has a back item and a right item that opens
 * ApplyStaffListFragment. The handler stops at the first empty field and alerts that field's hint
 * text, so each hint doubles as its error message. Only when all five are non-empty does it copy
 * them onto a task and start it; the task's result callback shows an alert and leaves the screen.
 */
package com.weltaren.Me.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Me.ConfirmAddStaffTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

public class AddNewStaffFragment extends AppBaseFragment {

    /**
     * Bound from the layout in initialize; the submit handler reads all five, so it must not run
     * before initialize.
     */
    EditText mAccountInput;
    EditText mPassWordInput;
    EditText mNameInput;
    EditText mNumberInput;
    EditText mStationInput;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.add_new_staff_content_view);

        getNavigationBar().setTitle("添加收银员");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        TextView navRightTextView = getNavigationBar().setNavigationItem("申请记录", null, 1);
        navRightTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(ApplyStaffListFragment.class);
            }
        });
        navRightTextView.setTextColor(getColor(R.color.default_scanner_bgcolor));

        mAccountInput = (EditText)findViewById(R.id.account_input);
        mPassWordInput = (EditText)findViewById(R.id.password_input);
        mNameInput = (EditText)findViewById(R.id.name_input);
        mNumberInput = (EditText)findViewById(R.id.number_input);
        mStationInput = (EditText)findViewById(R.id.station_input);

        TextView addNewStaff = (TextView)findViewById(R.id.add_new_staff);
        // Rounded, filled background whose 22dp radius is converted to pixels for the device
        // density, then attached to the submit text view.
        CornerBorderDrawable addBt = new CornerBorderDrawable();
        addBt.setCornerRadius(SizeUtil.pxFormDip(22, mContext));
        addBt.setBackgroundColor(getColor(R.color.theme_color));
        addBt.attachView(addNewStaff);

        addNewStaff.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Checks run top to bottom and only the first empty field is reported. For
                // example, with the account filled and the password empty, the password hint is
                // alerted and nothing is sent. Whitespace-only text passes, since
                // TextUtils.isEmpty tests only for null or zero length.
                if (TextUtils.isEmpty(mAccountInput.getText().toString())) {
                    Run.alert(mContext, mAccountInput.getHint());
                }else if(TextUtils.isEmpty(mPassWordInput.getText().toString())) {
                    Run.alert(mContext, mPassWordInput.getHint());
                } else if(TextUtils.isEmpty(mNameInput.getText().toString())) {
                    Run.alert(mContext, mNameInput.getHint());
                } else if(TextUtils.isEmpty(mNumberInput.getText().toString())) {
                    Run.alert(mContext, mNumberInput.getHint());
                } else if(TextUtils.isEmpty(mStationInput.getText().toString())) {
                    Run.alert(mContext, mStationInput.getHint());
                }else {

                    // Each tap that passes validation creates and starts a new task.
                    ConfirmAddStaffTask task = new ConfirmAddStaffTask(mContext) {
                        @Override
                        public void addStaffResult(Boolean success) {
                            // Alerts that the new staff member awaits approval, then returns to
                            // the previous screen.
                            Run.alert(mContext, "添加成功,请等待审核");
                            back();
                        }
                    };
                    task.account = mAccountInput.getText().toString();
                    task.name = mNameInput.getText().toString();
                    task.passWord = mPassWordInput.getText().toString();
                    task.number = mNumberInput.getText().toString();
                    task.station = mStationInput.getText().toString();
                    // Asks the task to alert server error messages and show a loading dialog while
                    // it runs; this fragment defines no failure callback of its own.
                    task.setShouldAlertErrorMsg(true);
                    task.setShouldShowLoadingDialog(true);
                    task.start();
                }
            }
        });
    }

}
