/*
 * Collects a staff member's resignation request: the name comes from a bundle extra, a date is
 * picked in a DatePickerDialog capped at today, and a reason is typed in. The submit button
 * refuses an empty reason. Otherwise it sends GetApplyLeaveTask with the name, the date text and
 * the reason. When the task reports success, the user is told to wait for review and the page
 * closes.
 */
package com.weltaren.Me.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Me.GetApplyLeaveTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.DateUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.Calendar;
import java.util.Date;

public class StaffLeaveCommitFragment extends AppBaseFragment {

    /**
     * The name view is also the source of loginName on submit. The date view holds whatever text
     * the date listener last wrote.
     */
    TextView mStaffNameView, mJobTimeView;
    EditText mInputText;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.leave_job_apply_content);

        getNavigationBar().setTitle("离职申请");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        getNavigationBar().setNavigationItem(null,
                getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });

        mStaffNameView = (TextView)findViewById(R.id.staff_name);
        mInputText = (EditText)findViewById(R.id.reason_input);
        mJobTimeView = (TextView)findViewById(R.id.job_time);
        mJobTimeView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                selectDateAction();
            }
        });
        // The name passed in under "com.qianseit.EXTRA_VALUE" is shown here and later submitted as
        // loginName.
        mStaffNameView.setText(getExtraStringFromBundle("com.qianseit.EXTRA_VALUE"));

        final TextView leaveButton = ((TextView)findViewById(R.id.leave_button));
        CornerBorderDrawable d = new CornerBorderDrawable();
        // A 22 dip radius is converted to pixels for the rounded button background.
        d.setCornerRadius(SizeUtil.pxFormDip(22, mContext));
        d.setBackgroundColor(getColor(R.color.theme_color));
        d.attachView(leaveButton);
        leaveButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Only the reason is checked before sending. The date is sent as the view's
                // current text.
                if(TextUtils.isEmpty(mInputText.getText().toString())){
                    Run.alert(mContext, "请输入离职原因");
                    return;
                }

                GetApplyLeaveTask task = new GetApplyLeaveTask(mContext) {
                    @Override
                    public void applyLeaveResult(Boolean isSuccess) {
                        // The success path alerts and goes back. A false result does nothing here,
                        // so the form stays open for another try.
                        if(isSuccess){
                            Run.alert(mContext, "申请成功,请等待审核");
                            back();
                        }
                    }
                };

                task.loginName = mStaffNameView.getText().toString();
                task.time = mJobTimeView.getText().toString();
                task.memo = mInputText.getText().toString();

                // Error alerts and the loading dialog are turned on before start.
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();

            }
        });
    }

    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // This Date constructor takes years since 1900 and a zero-based month. The picker also
            // gives a zero-based month, so month 0 stays January and only the year is shifted.
            Date date = new Date(year-1900, month, day);
            // The formatted date gets a trailing space, and that exact text is later sent as
            // task.time.
            String value = DateUtil.formatDate(date, "yyyy-MM-dd") + " ";
            mJobTimeView.setText(value);
            // After a pick, the text color changes so the chosen date stands out from the
            // untouched field.
            mJobTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
        }
    };

    void selectDateAction() {
        // The dialog opens on the current day.
        Calendar c = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(mContext, mDateListener,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        Date date = Calendar.getInstance().getTime();
        // Capping the picker at the current moment stops a future date from being chosen.
        dpd.getDatePicker().setMaxDate(date.getTime());
        dpd.show();
    }

}
