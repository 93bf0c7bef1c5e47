/*
 * Lets the user create a new inventory count sheet from a name, an optional remark and a business
 * date chosen in a date picker. mSelectTime is shared by the picker listener, the picker's
 * starting date and the submit handler, so they always agree on the chosen date. Confirm checks
 * that a name and a date are present, then sends them through CreateInventoryTask. On success it
 * clears the form and broadcasts the local "inventoryRefresh" action so the inventory lists
 * reload. It then opens RequireAddEditGoodFragment in edit mode for the new sheet's ID.
 */
package com.weltaren.Inventory.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.Inventory.api.CreateInventoryTask;
import com.weltaren.R;
import com.weltaren.Require.fragment.RequireAddEditGoodFragment;
import com.weltaren.Run;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.DateUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class InventoryHomeFragment extends AppBaseFragment {

    EditText mNameInput;
    EditText mRemarkInput;

    /**
     * Chosen date as "yyyy-MM-dd". Null or empty means no date has been picked, which blocks
     * submission and makes the picker open on today.
     */
    String mSelectTime;
    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker reports a 0-based month, and this deprecated Date constructor takes years
            // since 1900 plus a 0-based month. So the third month arrives as 2 and formats as
            // "03".
            Date date = new Date(year - 1900, month, day);
            String time = DateUtil.formatDate(date, "yyyy-MM-dd");
            mSelectTime = time;
            // The label shows the chosen date in place of its prompt text.
            mTimeSelectView.setText(mSelectTime);
        }
    };
    TextView mTimeSelectView;

    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        getNavigationBar().setTitle("新建盘点");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });

        setContentView(R.layout.inventory_home_content_view);
        mTimeSelectView = (TextView) findViewById(R.id.time_select_text);
        mNameInput = (EditText) findViewById(R.id.name_input);
        mRemarkInput = (EditText) findViewById(R.id.remark_input);


        // The confirm button gets a theme-coloured background with 4dp corners, converted to
        // pixels for this device.
        TextView confirm = (TextView) findViewById(R.id.confirm);
        CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
        cornerBorderDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
        cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(4, mContext));
        cornerBorderDrawable.attachView(confirm);
        confirm.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Only the name is required; an empty remark is sent as an empty string.
                if (TextUtils.isEmpty(mNameInput.getText().toString())) {
                    Run.alert(mContext,"请输入盘点单名称");
                    return;
                }
                // Only the date listener fills mSelectTime, and a successful submit resets it to
                // "", so each new sheet needs a freshly picked date.
                if (TextUtils.isEmpty(mSelectTime)) {
                    Run.alert(mContext,"请选择业务时间");
                    return;
                }
                CreateInventoryTask task = new CreateInventoryTask(mContext) {
                    @Override
                    public void getCreateInventorySuccessID(String createID) {
                        // Resetting the form first means returning from the goods editor shows a
                        // blank sheet, with the date label back on its prompt.
                        mNameInput.setText("");
                        mRemarkInput.setText("");
                        mSelectTime = "";
                        mTimeSelectView.setText("请选择业务时间");
                        Intent intent = new Intent();
                        // This action matches the filter each InventoryListFragment registers, so
                        // both list tabs reload from page 1.
                        intent.setAction("inventoryRefresh");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        // Opens the goods editor for the new sheet with an empty goods list and
                        // the edit flag true. These are the same extras
                        // InventoryListFragment.addGood sends.
                        startActivity(AppBaseActivity.getIntentWithFragment(mContext,
                                RequireAddEditGoodFragment.class).putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE",
                                new ArrayList()).putExtra("com.qianseit.EXTRA_ID", createID).putExtra("edit",true).putExtra("com.qianseit.EXTRA_EXTRA_VALUE",1));
                    }
                };
                // The fields are read at click time, so the request carries exactly what was
                // validated above.
                task.name = mNameInput.getText().toString();
                task.remark = mRemarkInput.getText().toString();
                task.time = mSelectTime;
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();
            }
        });


        mTimeSelectView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                selectDateAction();
            }
        });
    }

    /**
     * Opens the picker on the previously chosen date or, if none, on today. Today is formatted and
     * parsed with the same pattern, so both paths yield a date at midnight.
     */
    void selectDateAction() {
        Calendar calendar = Calendar.getInstance();
        Date date = DateUtil.parseTime(TextUtils.isEmpty(mSelectTime) ? DateUtil.getCurrentTime("yyyy-MM-dd")
                : mSelectTime,"yyyy-MM-dd");
        calendar.setTime(date);
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH stays 0-based, which
        // is the form DatePickerDialog expects and mDateListener converts back.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), mDateListener, calendar
                .get(1), calendar.get(2), calendar.get(5));
        dialog.getDatePicker();
        dialog.show();
    }
}
