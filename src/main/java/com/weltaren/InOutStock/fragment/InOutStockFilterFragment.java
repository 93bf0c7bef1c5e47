/*
 * Edits the filter for stock in/out records: the name, the bnCode, the in/out type and a date
 * range. It starts from the values passed in the bundle and sends the result to listeners as a
 * local broadcast with action "filter_action". The type list is fetched on the first tap of the
 * type row, and its bottom wheel dialog is built then and reused afterwards. Picked dates are
 * checked in dealWithTime against today and against each other before they are stored. Reset
 * broadcasts the cleared filter and keeps the screen open; confirm broadcasts and finishes the
 * activity.
 */
package com.weltaren.InOutStock.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.InOutStock.api.InOutStockTypeTask;
import com.weltaren.R;
import com.weltaren.Run;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.DateUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class InOutStockFilterFragment extends AppBaseFragment implements View.OnClickListener {
    EditText mNameInput;
    EditText mBnCodeInput;
    TextView mTypeView;
    TextView mStartTime;
    TextView mEndTime;
    /**
     * Set just before the date picker opens and read by dealWithTime when a date comes back,
     * because the start and end labels share one picker and one listener.
     */
    Boolean mIsSelectStart = false;
    /**
     * Index into mTypeArr of the confirmed type. Before the list is fetched it holds the
     * "type_int" extra, so it only points into mTypeArr if the server returns the list in the same
     * order.
     */
    int mTypeInt = 0;
    /**
     * Wheel position not yet confirmed; it is copied into mTypeInt only when finish is pressed.
     */
    int mWheelTypeInt = 0;
    /**
     * Type id passed in the bundle; it is sent back unchanged while mTypeArr is still empty.
     */
    String mTypeID;
    WheelView mTypeWheel;
    /**
     * Empty means the type list has not been fetched, and onClick uses that to choose between
     * requesting the list and reopening the existing dialog.
     */
    ArrayList<JSONObject> mTypeArr = new ArrayList<>();
    Dialog mTypeDialog;
    String mStartDate;
    String mEndDate;
    /**
     * Timestamps of the chosen dates; 0 means unset, and dealWithTime then skips the range check
     * against that end.
     */
    long mStartTimeLong;
    long mEndTimeLong;
    /**
     * A value of 2 hides the type row and its divider.
     */
    int mType;

    String mName;
    String mBnCode;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("筛选");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        TextView leftItem = getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0);
        leftItem.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        setContentView(R.layout.inoutstock_filter_content_view);
        mNameInput = (EditText) findViewById(R.id.name_input);
        mStartTime = (TextView) findViewById(R.id.start_date);
        mBnCodeInput = (EditText) findViewById(R.id.bn_code_input);
        mTypeView = (TextView) findViewById(R.id.type_select);
        mTypeView.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndTime = (TextView) findViewById(R.id.end_date);
        mEndTime.setOnClickListener(this);
        mType = getExtraIntFromBundle("type");
        String typeName = getExtraStringFromBundle("typeName");
        // The label is restored only with a non-empty name; otherwise the placeholder text stays
        // and sendFilterBroadCast leaves the type out.
        if (!TextUtils.isEmpty(typeName)) {
            mTypeView.setText(typeName);
            mTypeView.setTextColor(mContext.getResources().getColor(R.color.black));
            mTypeInt = getExtraIntFromBundle("type_int");
            mTypeID = getExtraStringFromBundle("type_id");
        }
        findViewById(R.id.reset_all_view).setOnClickListener(this);
        findViewById(R.id.filter_confirm).setOnClickListener(this);
        mStartDate = getExtraStringFromBundle("start");
        mEndDate = getExtraStringFromBundle("end");
        // Dates are restored only as a pair, the same rule sendFilterBroadCast uses to send them.
        if (!TextUtils.isEmpty(mStartDate) && !TextUtils.isEmpty(mEndDate)) {
            mStartTime.setText(mStartDate);
            mEndTime.setText(mEndDate);
            mEndTimeLong = DateUtil.getTimeStamp(mEndDate, "yyyy-MM-dd");
            mStartTimeLong = DateUtil.getTimeStamp(mStartDate, "yyyy-MM-dd");
            mStartTime.setTextColor(mContext.getResources().getColor(R.color.black));
            mEndTime.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        mName = getExtraStringFromBundle("name");
        mNameInput.setText(mName);
        mBnCode = getExtraStringFromBundle("bnCode");
        mBnCodeInput.setText(mBnCode);
        findViewById(R.id.line_view).setVisibility(mType == 2 ? View.GONE : View.VISIBLE);
        findViewById(R.id.type_view).setVisibility(mType == 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * On success it fills mTypeArr, builds the wheel dialog and shows it positioned on the
     * confirmed type. On failure it only runs the base handling, so mTypeArr stays empty and the
     * next tap requests again.
     */
    void getTypeRequest() {
        new InOutStockTypeTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject obj) {
                setPageLoading(false);
                JSONArray arr = obj.optJSONArray("list");
                // Cleared so that a repeated request does not append a second copy of the list.
                mTypeArr.clear();
                for (int i = 0; i < arr.length(); i++) {
                    mTypeArr.add(arr.optJSONObject(i));
                }
                mTypeDialog = new Dialog(mActivity, R.style.select_bottom_dialog);
                View view = mActivity.getLayoutInflater().inflate(R.layout.branch_select_dialog, null);
                ((TextView) view.findViewById(R.id.title)).setText("选择出入库类型");
                mTypeWheel = (WheelView)view.findViewById(R.id.branch_loop_view);
                mTypeWheel.setCyclic(false);
                mTypeWheel.setAdapter(new WheelAdapter() {
                    @Override
                    public int getItemsCount() {
                        return mTypeArr.size();
                    }

                    @Override
                    public Object getItem(int i) {
                        return mTypeArr.get(i).optString("type_name");
                    }

                    @Override
                    public int indexOf(Object o) {
                        return 0;
                    }
                });

                mTypeWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // The wheel's place is taken as the type only on finish, so a cancel
                        // leaves the type that the label shows.
                        mWheelTypeInt = index;
                    }
                });

                ((View)view.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTypeDialog.dismiss();
                    }
                });

                ((View)view.findViewById(R.id.finish)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTypeDialog.dismiss();
                        // Guards mTypeArr.get when the server returned an empty list.
                        if (mTypeArr.size() == 0) {
                            return;
                        }
                        // Finish commits the wheel position; for example, if the wheel stops at
                        // index 2, mTypeInt becomes 2 and the label shows that entry's
                        // "type_name".
                        mTypeInt = mWheelTypeInt;
                        JSONObject obj = mTypeArr.get(mTypeInt);
                        mTypeView.setText(obj.optString("type_name"));
                        mTypeView.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                });

                //dialog样式
                mTypeDialog.setContentView(view);
                Window mWindow = mTypeDialog.getWindow();
                mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.pxFormDip(220.0f, mContext));
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                mWindow.setGravity(Gravity.BOTTOM);
                mWindow.setWindowAnimations(R.style.dialogAnim);
                mWindow.setAttributes(lp);
                // Both indexes are synced so that finish without scrolling keeps the current type;
                // with a "type_int" of 3 the wheel opens on the fourth entry.
                mTypeWheel.setCurrentItem(mWheelTypeInt = mTypeInt);
                mTypeDialog.show();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject obj) {
                super.onFail(task, obj);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_select:
                if (mTypeArr.size() == 0) {
                    getTypeRequest();
                } else {
                    // Reopening resets the wheel to the confirmed type, discarding any position
                    // left by an earlier cancel.
                    mTypeWheel.setCurrentItem(mWheelTypeInt = mTypeInt);
                    mTypeDialog.show();
                }
                break;
            case R.id.start_date:
            case R.id.end_date:
                mIsSelectStart = v.getId() == R.id.start_date;
                selectDateAction();
                break;
            // Reset does not touch mTypeInt or mTypeID. The placeholder label set below is what
            // makes the broadcast drop the type.
            case R.id.reset_all_view:
                mNameInput.setText("");
                mName = "";
                mBnCodeInput.setText("");
                mBnCode = "";
                mStartDate = "";
                mEndDate = "";
                mStartTimeLong = 0;
                mEndTimeLong = 0;
                int color = mContext.getResources().getColor(R.color.light_gray);
                mStartTime.setText("开始时间");
                mStartTime.setTextColor(color);
                mEndTime.setTextColor(color);
                mEndTime.setText("结束时间");
                mTypeView.setTextColor(color);
                mTypeView.setText("请选择出入库类型");
                sendFilterBroadCast(false);
                break;
            case R.id.filter_confirm:
                // The text fields are read only here, so typing without confirming is not kept in
                // mName or mBnCode.
                mName = mNameInput.getText().toString();
                mBnCode = mBnCodeInput.getText().toString();
                sendFilterBroadCast(true);
                break;
            default:
                break;
        }
    }
    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The deprecated Date constructor takes the year minus 1900 and a zero-based month,
            // the same month base that DatePicker reports.
            Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
            String dateStr = DateUtil.formatDate(date, "yyyy-MM-dd");
            // The same string is passed both as the value to check and as the value to store.
            dealWithTime(dateStr, true, dateStr);
        }
    };

    /**
     * Opens the picker at the stored date for the chosen end, or at today when that end is empty.
     */
    void selectDateAction() {
        Calendar cal = Calendar.getInstance();
        String nowTime;
        if (mIsSelectStart) {
            if (!TextUtils.isEmpty(mStartDate)) {
                nowTime = mStartDate;
            } else {
                nowTime = DateUtil.getCurrentTime("yyyy-MM-dd");
            }
        } else {
            if (!TextUtils.isEmpty(mEndDate)) {
                nowTime = mEndDate;
            } else {
                nowTime = DateUtil.getCurrentTime("yyyy-MM-dd");
            }
        }
        Date date = DateUtil.parseTime(nowTime, "yyyy-MM-dd");
        cal.setTime(date);
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, mDateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        Calendar calendar = Calendar.getInstance();
        // Caps the picker at the current moment, so future days cannot be picked in the dialog
        // itself.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTime().getTime());
        datePickerDialog.show();
    }

    /**
     * Checks run in this order: a date after now is rejected first, then only the bound for the
     * end being edited is compared with the other end, and only if that end is set. The
     * comparisons are strict, so equal start and end dates pass. Any rejection shows an alert and
     * leaves all state unchanged.
     */
    void dealWithTime(String time, Boolean isLocal, String locTime) {
        String endTime = time;
        long typeLong = DateUtil.getTimeStamp(endTime, "yyyy-MM-dd");
        // The timestamp is compared with the current time divided by 1000, so it is treated as
        // seconds.
        if (typeLong > System.currentTimeMillis() / 1000) {
            Run.alert(mContext, "请选择小于当前的时间值");
            return;
        } else if (mIsSelectStart && mEndTimeLong != 0) {
            if (typeLong > mEndTimeLong) {
                Run.alert(mContext, "开始时间必须小于结束时间");
                return;
            }
        } else if (!mIsSelectStart && mStartTimeLong != 0) {
            if (typeLong < mStartTimeLong) {
                Run.alert(mContext, "结束时间必须大于开始时间");
                return;
            }
        }
        if (mIsSelectStart) {
            mStartDate = locTime;
            mStartTime.setText(locTime);
            mStartTimeLong = DateUtil.getTimeStamp(mStartDate, "yyyy-MM-dd");
            mStartTime.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            mEndDate = locTime;
            mEndTime.setText(locTime);
            mEndTimeLong = DateUtil.getTimeStamp(mEndDate,"yyyy-MM-dd");
            mEndTime.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }

    /**
     * Name and bnCode are always sent, as an empty string when unset. The range is sent only when
     * both dates are present. isFinish is false for reset, which keeps the screen open.
     */
    void sendFilterBroadCast(Boolean isFinish) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mActivity);
        Intent intent = new Intent();
        intent.putExtra("name", TextUtils.isEmpty(mName) ? "" : mName);
        intent.putExtra("bnCode", !TextUtils.isEmpty(mBnCode) ? mBnCode : "");
        if (!TextUtils.isEmpty(mStartDate) && !TextUtils.isEmpty(mEndDate)) {
            intent.putExtra("start", mStartDate);
            intent.putExtra("end", mEndDate);
        }
        // The type is sent only when the label differs from the placeholder set on reset. This
        // string must stay identical to that one, or a reset type would still be sent.
        // Until the type list is fetched, the type passed in is sent back as it came.
        if (!mTypeView.getText().toString().equals("请选择出入库类型")) {
            boolean fetched = mTypeArr.size() > 0;
            intent.putExtra("type_id", fetched ? mTypeArr.get(mTypeInt).optString("type_id") : mTypeID);
            intent.putExtra("type_name", fetched ? mTypeArr.get(mTypeInt).optString("type_name") : mTypeView.getText().toString());
            intent.putExtra("type_int", mTypeInt);
        }
        // Receivers must register for this action string to get the filter.
        intent.setAction("filter_action");
        broadcastManager.sendBroadcast(intent);
        if(isFinish) {
            mActivity.finish();
        }
    }
}
