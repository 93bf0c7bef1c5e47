/*
 * Provides a screen for editing business-hours settings: a morning and an afternoon open/close
 * time, the bookable head count, the booking interval and the advance-cancel time. onReloadPage
 * fetches the current settings into mSettingModel and mirrors them into the views, the string
 * fields and the HHMM integer fields. Two lazily built bottom wheel dialogs let the user pick new
 * values, which are written back into mSettingModel. The save button checks that every field is
 * present and sends mSettingModel to the server. mSettingModel is assigned only when the load
 * succeeds, so the dialogs' finish handlers and the save branch rely on a completed load.
 */
package com.weltaren.Appointment.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.Appointment.api.AppointmentBusinessSettingTask;
import com.weltaren.Appointment.api.AppointmentSaveBusinessSettingTask;
import com.weltaren.Appointment.model.AppointmentBusinessSettingModel;
import com.weltaren.R;
import com.weltaren.Run;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the click listener for the four time fields, the interval and cancel fields and the save
 * button, and dispatches each click in onClick by view id.
 */
public class AppointmentBusinessSettingFragment extends AppBaseFragment implements View.OnClickListener {

    TextView mMorningStartTimeView;

    /**
     * Last chosen wheel positions for the morning picker: an index into mMorningHourArr and an
     * index into mMinuteArr. They are kept separately from the afternoon ones so that reopening
     * the dialog restores each half-day's own selection.
     */
    int mMorningHourIndex = 0;
    int mMorningMinuteIndex = 0;

    /**
     * Afternoon counterparts of the morning indexes: an index into mAffternoonHourArr and an index
     * into mMinuteArr.
     */
    int mAffternoonHourIndex = 0;
    int mAffternoonMinuteIndex = 0;

    /**
     * Set in onClick before showTimeDialog runs. The hour adapter, both wheel listeners and the
     * finish handler read them at call time, because one dialog instance serves all four time
     * fields.
     */
    Boolean mIsSelectMorning;
    Boolean mIsSelectStart;
    TextView mMorningEndTimeView;
    TextView mAffternoonStartTimeView;
    TextView mAffternoonEndTimeView;
    /**
     * Morning hours hold "00" to "11" and afternoon hours hold "12" to "23", so any hour string
     * concatenated with a minute string gives a four-digit HHMM number.
     */
    ArrayList<String> mMorningHourArr = new ArrayList<>();
    ArrayList<String> mAffternoonHourArr = new ArrayList<>();
    /**
     * Holds "00" to "59", and the morning and afternoon pickers share it.
     */
    ArrayList<String> mMinuteArr = new ArrayList<>();
    TextView mDialogTitleView;
    WheelView mHourWheelView;
    WheelView mMinuteWheelView;
    String mMorningStartTime;
    String mMorningEndTime;
    String mAffternoonStartTime;
    String mAffternoonEndTime;
    EditText mCountInput;// 可预约人数
    TextView mIntervalTimeView;// 预约时间间隔
    TextView mCancelTimeView;// 提前取消时间
    /**
     * Holds the server-loaded settings and is the object the save task sends. The dialogs write
     * their chosen values directly into it.
     */
    AppointmentBusinessSettingModel mSettingModel;

    /**
     * Times encoded as HHMM integers with the colon removed, used only for the start-before-end
     * checks. For example, "09:30" becomes 930. They stay 0 until a numeric time is loaded or
     * picked.
     */
    int mMorningStartTimeInt;
    int mMorningEndTimeInt;
    int mAffternoonStartTimeInt;
    int mAffternoonEndTimeInt;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every clickable field to this fragment's onClick. The lists built next must be
        // ready before either dialog is first shown.
        setContentView(R.layout.appointment_business_setting_fragment);
        mMorningStartTimeView = (TextView)findViewById(R.id.morning_start);
        mMorningStartTimeView.setOnClickListener(this);
        mMorningEndTimeView = (TextView)findViewById(R.id.morning_end);
        mMorningEndTimeView.setOnClickListener(this);
        mAffternoonStartTimeView = (TextView) findViewById(R.id.affternoon_start);
        mAffternoonStartTimeView.setOnClickListener(this);
        mAffternoonEndTimeView = (TextView) findViewById(R.id.affternoon_end);
        mAffternoonEndTimeView.setOnClickListener(this);
        mCountInput = (EditText)findViewById(R.id.appointment_count_input);
        mIntervalTimeView = (TextView)findViewById(R.id.appointment_time_interval);
        mIntervalTimeView.setOnClickListener(this);
        mCancelTimeView = (TextView)findViewById(R.id.appointment_cancel_time);
        mCancelTimeView.setOnClickListener(this);

        // Zero-pads the hours 0 to 11, so hour 7 becomes "07".
        for (int i = 0; i < 12; i++) {
            String hour = null;
            if (i < 10) {
                hour = "0" + String.valueOf(i);
            } else {
                hour = String.valueOf(i);
            }
            mMorningHourArr.add(hour);
        }

        // Builds the 12 half-hour steps from String.valueOf of a double: i = 1 gives "0.5小时", i =
        // 2 gives "1.0小时", and i = 12 gives "6.0小时". The cancel-time picker reuses this same list.
        for (int i = 1; i <= 12; i++) {
            double d = (double)i;
            mIntervalTimeArr.add(String.valueOf(0.5 * d) + "小时");
        }

        // No padding is needed because 12 to 23 already have two digits.
        for (int i = 12; i < 24; i++) {
            mAffternoonHourArr.add(String.valueOf(i));
        }

        // Zero-pads the minutes, so 5 becomes "05". This keeps HHMM concatenation unambiguous:
        // "09" + "05" gives 905 rather than a three-character mix.
        for (int i = 0; i <= 59; i++) {
            String min = null;
            if (i < 10) {
                min = "0" + String.valueOf(i);
            } else {
                min = String.valueOf(i);
            }
            mMinuteArr.add(min);
        }
        getNavigationBar().setTitle("营业设置");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        // The back item only navigates away and does not save pending edits.
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });
        TextView saveBtn = (TextView)findViewById(R.id.save_action);
        saveBtn.setOnClickListener(this);
        // Gives the save button a rounded background with a 22dp corner radius in the theme color.
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setCornerRadius(SizeUtil.pxFormDip(22.0F, mContext));
        drawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
        drawable.attatchView(saveBtn);
        // Loads the current settings as the last step of setup, once all views and lists exist.
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        // The loading state is cleared in both the success and the failure callback.
        setPageLoading(true);
        new AppointmentBusinessSettingTask(mContext){
            @Override
            public void getAppointmentBusinessSettingSuccess(AppointmentBusinessSettingModel model) {
                setPageLoading(false);
                // Replaces any earlier model, so a reload discards edits made in the dialogs but
                // not yet saved.
                mSettingModel = model;

                // Each time field is applied only when the server value is non-empty. An empty
                // value leaves the view's placeholder text and color, and the matching string
                // field stays unset.
                if (!TextUtils.isEmpty(mSettingModel.morningStart)) {
                    mMorningStartTimeView.setText(mSettingModel.morningStart);
                    mMorningStartTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                    mMorningStartTime = mSettingModel.morningStart;
                    if (!TextUtils.isEmpty(mSettingModel.morningStart) && mSettingModel.morningStart != "null") {
                        if (StringUtil.isNumber(mSettingModel.morningStart.replaceFirst(":", ""))) {
                            // The HHMM integer is set only if the string is numeric once its first
                            // colon is removed. For example, "13:45" becomes "1345", then 1345.
                            // Otherwise the integer keeps its previous value.
                            mMorningStartTimeInt = Integer.valueOf(mSettingModel.morningStart.replaceFirst(":", ""));
                        }
                    }
                }
                if (!TextUtils.isEmpty(mSettingModel.morningEnd)) {
                    mMorningEndTimeView.setText(mSettingModel.morningEnd);
                    mMorningEndTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                    mMorningEndTime = mSettingModel.morningEnd;
                    if (!TextUtils.isEmpty(mSettingModel.morningEnd) && mSettingModel.morningEnd != "null") {
                        if (StringUtil.isNumber(mSettingModel.morningEnd.replaceFirst(":", ""))) {
                            mMorningEndTimeInt = Integer.valueOf(mSettingModel.morningEnd.replaceFirst(":", ""));
                        }
                    }
                }
                if (!TextUtils.isEmpty(mSettingModel.affternoonStart)) {
                    mAffternoonStartTimeView.setText(mSettingModel.affternoonStart);
                    mAffternoonStartTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                    mAffternoonStartTime = mSettingModel.affternoonStart;
                    if (!TextUtils.isEmpty(mSettingModel.affternoonStart) && mSettingModel.affternoonStart != "null") {
                        if (StringUtil.isNumber(mSettingModel.affternoonStart.replaceFirst(":", ""))) {
                            mAffternoonStartTimeInt = Integer.valueOf(mSettingModel.affternoonStart.replaceFirst(":", ""));
                        }
                    }
                }
                if (!TextUtils.isEmpty(mSettingModel.affternoonEnd)) {
                    mAffternoonEndTimeView.setText(mSettingModel.affternoonEnd);
                    mAffternoonEndTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                    mAffternoonEndTime = mSettingModel.affternoonEnd;
                    if (!TextUtils.isEmpty(mSettingModel.affternoonEnd) && mSettingModel.affternoonEnd != "null") {
                        if (StringUtil.isNumber(mSettingModel.affternoonEnd.replaceFirst(":", ""))) {
                            mAffternoonEndTimeInt = Integer.valueOf(mSettingModel.affternoonEnd.replaceFirst(":", ""));
                        }
                    }
                }
                // The interval and cancel values are shown as received and do not move the wheel
                // indexes. Those indexes change only through the wheel listener.
                if (!TextUtils.isEmpty(mSettingModel.intervalTime)) {
                    mIntervalTime = mSettingModel.intervalTime;
                    mIntervalTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                    mIntervalTimeView.setText(mIntervalTime);
                }
                if (!TextUtils.isEmpty(mSettingModel.cancelTime)) {
                    mCancelTime = mSettingModel.cancelTime;
                    mCancelTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                    mCancelTimeView.setText(mSettingModel.cancelTime);
                }
                // The count is copied into the input without an emptiness check, unlike the other
                // fields.
                mCountInput.setText(mSettingModel.count);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject result) {
                super.onFail(task, result);
                setPageLoadFail(true);
                setPageLoading(false);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Each branch either opens a picker after recording which field it targets, or runs the
        // save checks.
        switch (v.getId()) {
            case R.id.morning_start:
            case R.id.morning_end:
            case R.id.affternoon_start:
            case R.id.affternoon_end:
                // This flag and the next one encode the four time fields as two booleans. For
                // example, affternoon_end gives mIsSelectMorning = false and mIsSelectStart =
                // false.
                mIsSelectMorning = (v.getId() == R.id.morning_start || v.getId() == R.id.morning_end);
                mIsSelectStart = (v.getId() == R.id.morning_start || v.getId() == R.id.affternoon_start);
                showTimeDialog();
                break;
            case R.id.appointment_time_interval:
            case R.id.appointment_cancel_time:
                // Records which of the two fields the shared single-wheel dialog edits.
                mIsIntervalTimeSelect = (v.getId() == R.id.appointment_time_interval);
                showIntervalCancelTimeDialog();
                break;
            case R.id.save_action:
                // Checks run in a fixed order, and the first missing field shows its alert and
                // stops the save.
                if (TextUtils.isEmpty(mSettingModel.morningStart)) {
                    Run.alert(mContext, "请选择早上开始营业时间");
                    return;
                }
                if (TextUtils.isEmpty(mSettingModel.morningEnd)) {
                    Run.alert(mContext, "请选择早上结束营业时间");
                    return;
                }

                if (TextUtils.isEmpty(mSettingModel.affternoonStart)) {
                    Run.alert(mContext, "请选择下午开始营业时间");
                    return;
                }
                if (TextUtils.isEmpty(mSettingModel.affternoonEnd)) {
                    Run.alert(mContext, "请选择下午结束营业时间");
                    return;
                }

                // The count is read from the live input rather than the model because it is typed,
                // not picked. It is copied into the model before the remaining checks run.
                if (TextUtils.isEmpty(mCountInput.getText().toString())) {
                    Run.alert(mContext, "请输入预约人数");
                    return;
                }
                mSettingModel.count = mCountInput.getText().toString();

                if (TextUtils.isEmpty(mSettingModel.intervalTime)) {
                    Run.alert(mContext, "请选择预约间隔时间");
                    return;
                }
                if (TextUtils.isEmpty(mSettingModel.cancelTime)) {
                    Run.alert(mContext, "请选择提前取消时间");
                    return;
                }

                // On success the task only shows a confirmation. Error messages and the loading
                // dialog are handled by the task through the flags set below.
                AppointmentSaveBusinessSettingTask task = new AppointmentSaveBusinessSettingTask(mContext){
                    @Override
                    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
                        Run.alert(mContext, "保存营业设置成功");
                    }
                };
                // Passes the shared model itself, which holds every value the dialogs chose.
                task.model = mSettingModel;
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();

                break;
        }
    }

    /**
     * Created on first use and reused afterwards. Its adapters and listeners branch on the current
     * flags rather than capturing them when built.
     */
    Dialog mTimeDialog;

    void showTimeDialog() {
        if (mTimeDialog == null) {
            mTimeDialog = new Dialog(mActivity, R.style.select_bottom_dialog);
            View dialogView = mActivity.getLayoutInflater().inflate(R.layout.appointment_two_wheel_view_dialog, null);
            mDialogTitleView = (TextView)dialogView.findViewById(R.id.title);
            mHourWheelView = (WheelView) dialogView.findViewById(R.id.hour_loop_view);
            mHourWheelView.setCyclic(false);
            // The hour adapter returns the morning or afternoon list depending on mIsSelectMorning
            // each time the wheel asks, so one wheel shows either range.
            mHourWheelView.setAdapter(new WheelAdapter() {
                @Override
                public int getItemsCount() {
                    return (mIsSelectMorning ? mMorningHourArr : mAffternoonHourArr).size();
                }

                @Override
                public Object getItem(int i) {
                    return (mIsSelectMorning ? mMorningHourArr : mAffternoonHourArr).get(i);
                }

                @Override
                public int indexOf(Object o) {
                    return 0;
                }
            });

            mMinuteWheelView = (WheelView) dialogView.findViewById(R.id.minute_loop_view);
            mMinuteWheelView.setCyclic(false);
            mMinuteWheelView.setAdapter(new WheelAdapter() {
                @Override
                public int getItemsCount() {
                    return mMinuteArr.size();
                }

                @Override
                public Object getItem(int i) {
                    return mMinuteArr.get(i);
                }

                @Override
                public int indexOf(Object o) {
                    return 0;
                }
            });

            // Wheel movements only update the stored index of the current half-day. Nothing is
            // committed until the finish button is pressed.
            mHourWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int i) {
                    if (mIsSelectMorning) {
                        mMorningHourIndex = i;
                    } else {
                        mAffternoonHourIndex = i;
                    }
                }
            });

            mMinuteWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int i) {
                    if (mIsSelectMorning) {
                        mMorningMinuteIndex = i;
                    } else {
                        mAffternoonMinuteIndex = i;
                    }
                }
            });

            dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTimeDialog.dismiss();
                }
            });

            // Builds the chosen time from the stored indexes and commits it only if it keeps start
            // before end. On a failed check it alerts and leaves the dialog open.
            dialogView.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIsSelectMorning) {
                        String morningHour = mMorningHourArr.get(mMorningHourIndex);
                        String morningMin = mMinuteArr.get(mMorningMinuteIndex);
                        // When the opposite bound of this half-day has not been set yet, any time
                        // is accepted. Otherwise the new value is compared as HHMM against the
                        // stored integer.
                        if (mIsSelectStart) {
                            if (TextUtils.isEmpty(mMorningEndTime)) {
                                mTimeDialog.dismiss();
                                mMorningStartTime = morningHour + ":" + morningMin;
                                mMorningStartTimeInt = Integer.valueOf(morningHour + morningMin);
                                mTimeDialog.dismiss();

                                mSettingModel.morningStart = mMorningStartTime;
                                mMorningStartTimeView.setText(mMorningStartTime);
                                mMorningStartTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                            } else {
                                // A start equal to the end is rejected too. For example, with the
                                // end at 1130, picking "11" and "30" gives 1130 >= 1130, so an
                                // alert is shown.
                                if (Integer.valueOf(morningHour + morningMin) >= mMorningEndTimeInt) {
                                    Run.alert(mContext, "上午营业开始时间应该早于上午营业结束时间");
                                    return;
                                } else {
                                    mTimeDialog.dismiss();
                                    mMorningStartTime = morningHour + ":" + morningMin;
                                    mMorningStartTimeInt = Integer.valueOf(morningHour + morningMin);
                                    mTimeDialog.dismiss();

                                    mSettingModel.morningStart = mMorningStartTime;
                                    mMorningStartTimeView.setText(mMorningStartTime);
                                    mMorningStartTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                                }
                            }
                        } else {
                            // The same pattern for the morning end time: it is accepted freely
                            // when no start exists, and otherwise it must be strictly later.
                            if (TextUtils.isEmpty(mMorningStartTime)) {
                                mTimeDialog.dismiss();
                                mMorningEndTime = morningHour + ":" + morningMin;
                                mSettingModel.morningEnd = mMorningEndTime;
                                mMorningEndTimeInt = Integer.valueOf(morningHour + morningMin);
                                mTimeDialog.dismiss();
                                mMorningEndTimeView.setText(mMorningEndTime);
                                mMorningEndTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                            } else {
                                // For example, with the start at 930, choosing "09" and "15" gives
                                // 915 <= 930, so the alert is shown and nothing changes.
                                if (Integer.valueOf(morningHour + morningMin) <= mMorningStartTimeInt) {
                                    Run.alert(mContext, "上午营业结束时间应该晚于上午营业开始时间");
                                    return;
                                } else {
                                    mTimeDialog.dismiss();
                                    mMorningEndTime = morningHour + ":" + morningMin;
                                    mSettingModel.morningEnd = mMorningEndTime;
                                    mMorningEndTimeInt = Integer.valueOf(morningHour + morningMin);
                                    mTimeDialog.dismiss();
                                    mMorningEndTimeView.setText(mMorningEndTime);
                                    mMorningEndTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                                }
                            }
                        }
                    } else {
                        // Afternoon hours come from the 12 to 23 list, so "14" and "00" give 1400.
                        // Afternoon values are never compared with morning ones.
                        String aftMornHour = mAffternoonHourArr.get(mAffternoonHourIndex);
                        String aftMornMin = mMinuteArr.get(mAffternoonMinuteIndex);
                        if (mIsSelectStart) {
                            if (TextUtils.isEmpty(mAffternoonEndTime)) {
                                mTimeDialog.dismiss();
                                mAffternoonStartTime = aftMornHour + ":" + aftMornMin;
                                mSettingModel.affternoonStart = mAffternoonStartTime;
                                mAffternoonStartTimeInt = Integer.valueOf(aftMornHour + aftMornMin);
                                mTimeDialog.dismiss();
                                mAffternoonStartTimeView.setText(mAffternoonStartTime);
                                mAffternoonStartTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                            } else {
                                // An afternoon start must be strictly below the stored afternoon
                                // end integer.
                                if (Integer.valueOf(aftMornHour + aftMornMin) >= mAffternoonEndTimeInt) {
                                    Run.alert(mContext, "下午营业开始时间应该早于下午营业结束时间");
                                    return;
                                } else {
                                    mTimeDialog.dismiss();
                                    mAffternoonStartTime = aftMornHour + ":" + aftMornMin;
                                    mSettingModel.affternoonStart = mAffternoonStartTime;
                                    mAffternoonStartTimeInt = Integer.valueOf(aftMornHour + aftMornMin);
                                    mTimeDialog.dismiss();
                                    mAffternoonStartTimeView.setText(mAffternoonStartTime);
                                    mAffternoonStartTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(mAffternoonStartTime)) {
                                mTimeDialog.dismiss();
                                mAffternoonEndTime = aftMornHour + ":" + aftMornMin;
                                mSettingModel.affternoonEnd = mAffternoonEndTime;
                                mAffternoonEndTimeInt = Integer.valueOf(aftMornHour + aftMornMin);
                                mTimeDialog.dismiss();
                                mAffternoonEndTimeView.setText(mAffternoonEndTime);
                                mAffternoonEndTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                            } else {
                                // An afternoon end must be strictly above the stored afternoon
                                // start. For example, a start of 1300 and a choice of 1300 is
                                // rejected.
                                if (Integer.valueOf(aftMornHour + aftMornMin) <= mAffternoonStartTimeInt) {
                                    Run.alert(mContext, "下午营业结束时间应该晚于下午营业开始时间");
                                    return;
                                } else {
                                    mTimeDialog.dismiss();
                                    mAffternoonEndTime = aftMornHour + ":" + aftMornMin;
                                    mSettingModel.affternoonEnd = mAffternoonEndTime;
                                    mAffternoonEndTimeInt = Integer.valueOf(aftMornHour + aftMornMin);
                                    mTimeDialog.dismiss();
                                    mAffternoonEndTimeView.setText(mAffternoonEndTime);
                                    mAffternoonEndTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                                }
                            }
                        }
                    }
                }
            });

            // Shows the dialog as a full-width sheet 220dp tall, anchored to the bottom of the
            // screen with the dialog animation.
            mTimeDialog.setContentView(dialogView);
            Window dialogWindow = mTimeDialog.getWindow();
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.pxFormDip(220.0F, mContext));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialogAnim);
            dialogWindow.setAttributes(lp);
        }
        // Runs on every open so the wheels show the selection last chosen for the targeted
        // half-day. The morning start and end share one pair of indexes, and so do the afternoon
        // start and end.
        mHourWheelView.setCurrentItem(mIsSelectMorning ? mMorningHourIndex : mAffternoonHourIndex);
        mMinuteWheelView.setCurrentItem(mIsSelectMorning ? mMorningMinuteIndex : mAffternoonMinuteIndex);
        // The title is chosen from both flags to name one of the four fields.
        mDialogTitleView.setText(mIsSelectMorning ? (mIsSelectStart ? "请选择上午开始时间" : "请选择上午结束时间") : (mIsSelectStart ? "请选择下午开始时间" : "请选择下午结束时间"));
        mTimeDialog.show();
    }

    /**
     * Local copies of the chosen interval and cancel text. The model fields are what the save
     * checks actually read.
     */
    String mIntervalTime;
    String mCancelTime;
    ArrayList<String> mIntervalTimeArr = new ArrayList<>();
    Boolean mIsIntervalTimeSelect;// 选择的是预约间隔时间还是提前取消时间
    // 预约间隔时间、提前取消时间选择
    Dialog mIntervalCancelTimeDialog;
    WheelView mWheelView;
    TextView mDialogTitleViewSec;
    /**
     * Separate remembered positions in mIntervalTimeArr for the interval and the cancel picker.
     */
    int mIntervalIndex = 0;
    int mCancelIndex = 0;
    void showIntervalCancelTimeDialog() {
        // Built once and shared by both fields. The mIsIntervalTimeSelect flag set in onClick
        // decides which field each open edits.
        if (mIntervalCancelTimeDialog == null) {
            mIntervalCancelTimeDialog = new Dialog(mActivity, R.style.select_bottom_dialog);
            View dialogView = mActivity.getLayoutInflater().inflate(R.layout.branch_select_dialog, null);
            mWheelView = (WheelView) dialogView.findViewById(R.id.branch_loop_view);
            mWheelView.setCyclic(false);
            mDialogTitleViewSec = (TextView)dialogView.findViewById(R.id.title);
            // Both fields draw from the same 0.5 to 6.0 hour list, so the cancel time uses the
            // same steps as the interval.
            mWheelView.setAdapter(new WheelAdapter() {
                @Override
                public int getItemsCount() {
                    return mIntervalTimeArr.size();
                }

                @Override
                public Object getItem(int i) {
                    return mIntervalTimeArr.get(i);
                }

                @Override
                public int indexOf(Object o) {
                    return 0;
                }
            });

            // Stores the position only for the field currently being edited.
            mWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int i) {
                    if (mIsIntervalTimeSelect) {
                        mIntervalIndex = i;
                    } else {
                        mCancelIndex = i;
                    }

                }
            });
            dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIntervalCancelTimeDialog.dismiss();
                }
            });

            dialogView.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the time dialog, there is no validation here, so the dialog always
                    // closes and commits the selected entry.
                    mIntervalCancelTimeDialog.dismiss();
                    if (mIsIntervalTimeSelect) {
                        String interval = mIntervalTimeArr.get(mIntervalIndex);
                        mIntervalTime = interval;
                        mIntervalTimeView.setText(mIntervalTime);
                        mSettingModel.intervalTime = interval;
                        mIntervalTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                    } else {
                        // The cancel time is read from mIntervalTimeArr at mCancelIndex. For
                        // example, index 3 gives "2.0小时".
                        String cancel = mIntervalTimeArr.get(mCancelIndex);
                        mCancelTime = cancel;
                        mSettingModel.cancelTime = cancel;
                        mCancelTimeView.setText(mCancelTime);
                        mCancelTimeView.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                }
            });

            mIntervalCancelTimeDialog.setContentView(dialogView);
            Window dialogWindow = mIntervalCancelTimeDialog.getWindow();
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.pxFormDip(220.0F, mContext));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialogAnim);
            dialogWindow.setAttributes(lp);
        }

        // Restores the wheel to the remembered index of whichever field was tapped before showing
        // the dialog.
        mWheelView.setCurrentItem(mIsIntervalTimeSelect ? mIntervalIndex : mCancelIndex);
        mDialogTitleViewSec.setText(mIsIntervalTimeSelect ? "请选择预约间隔时间" : "请选择提前取消时间");
        mIntervalCancelTimeDialog.show();
    }
}
