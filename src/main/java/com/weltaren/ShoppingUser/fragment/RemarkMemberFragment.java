/*
 * Edits a member remark record that arrives as a MemberRemarkInfo parcelable in the fragment
 * bundle. initialize fills each view from that record and uses placeholder text and a grey color
 * for empty dates or an out-of-range work index. The three date views open a DatePickerDialog;
 * mTag records which field is open, so the shared mDateListener writes the chosen date into both
 * the record and the matching view. Work type is chosen in a bottom dialog with a WheelView over
 * mWorkArr. Commit copies the text inputs into the record, sends it with
 * GetModifyMemberRemarkTask, and on success alerts and sets RESULT_OK on the host activity.
 */
package com.weltaren.ShoppingUser.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ShoppingUser.model.MemberRemarkInfo;
import com.weltaren.api.ShoppingUser.GetModifyMemberRemarkTask;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.DateUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class RemarkMemberFragment extends AppBaseFragment implements View.OnClickListener {

    EditText mMomNameInput, mBabyNameInput, mMomPhoneInput, mDadPhoneInput, mMilkInput, mRemarkOneInput;
    TextView mBabyBirthdayView, mMomBirthdayView, mEdcDayView, mCommitButton, mWorkView;
    /**
     * The shared model. Dates and the work index are written into it as soon as they are picked;
     * the six text inputs are copied in only on commit.
     */
    MemberRemarkInfo mRemarkInfo;
    Dialog mWorkDialog;
    WheelView mWheelView;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        getNavigationBar().setTitle("会员备注");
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
        setContentView(R.layout.modify_member_remark);
        // Every following line dereferences mRemarkInfo, so the bundle must carry a
        // MemberRemarkInfo under this key.
        mRemarkInfo = getBundle().getParcelable("com.qianseit.EXTRA_VALUE");
        mEdcDayView = (TextView) findViewById(R.id.baby_edc);
        mEdcDayView.setOnClickListener(this);
        // An empty edcDay shows the placeholder in c6c6c6_color; otherwise the stored string is
        // shown in default_scanner_bgcolor. The two birthday fields below follow the same rule.
        mEdcDayView.setText(TextUtils.isEmpty(mRemarkInfo.edcDay) ? "请选择预产期" : mRemarkInfo.edcDay);
        mEdcDayView.setTextColor(mContext.getResources().getColor(TextUtils.isEmpty(mRemarkInfo.edcDay) ? R.color.c6c6c6_color : R.color.default_scanner_bgcolor));
        mBabyBirthdayView = (TextView) findViewById(R.id.baby_birthday);
        mBabyBirthdayView.setText(TextUtils.isEmpty(mRemarkInfo.babyBirthday) ? "请选择宝宝生日" : mRemarkInfo.babyBirthday);
        mBabyBirthdayView.setTextColor(mContext.getResources().getColor(TextUtils.isEmpty(mRemarkInfo.babyBirthday) ? R.color.c6c6c6_color : R.color.default_scanner_bgcolor));
        mBabyBirthdayView.setOnClickListener(this);
        mMomBirthdayView = (TextView) findViewById(R.id.mom_birthday);
        mMomBirthdayView.setOnClickListener(this);
        mMomBirthdayView.setText(TextUtils.isEmpty(mRemarkInfo.momBirthday) ? "请选择妈妈生日" : mRemarkInfo.momBirthday);
        mMomBirthdayView.setTextColor(mContext.getResources().getColor(TextUtils.isEmpty(mRemarkInfo.momBirthday) ? R.color.c6c6c6_color : R.color.default_scanner_bgcolor));
        mWorkView = (TextView) findViewById(R.id.work_type);
        // Only an index inside mWorkArr is shown. For example, index 2 shows "公务员", while -1 or 6
        // leaves the layout's text and falls to the grey color on the next line.
        if (mRemarkInfo.index >= 0 && mRemarkInfo.index < mWorkArr.length) {
            mWorkView.setText(mWorkArr[mRemarkInfo.index]);
        }
        mWorkView.setTextColor(mContext.getResources().getColor((mRemarkInfo.index >= 0 && mRemarkInfo.index < mWorkArr.length) ? R.color.default_scanner_bgcolor : R.color.c6c6c6_color));
        mWorkView.setOnClickListener(this);
        mMomNameInput = (EditText) findViewById(R.id.mom_name_input);
        mMomNameInput.setText(mRemarkInfo.momName);
        mBabyNameInput = (EditText) findViewById(R.id.baby_name_input);
        mBabyNameInput.setText(mRemarkInfo.babyName);
        mMomPhoneInput = (EditText) findViewById(R.id.mom_phone_input);
        mMomPhoneInput.setText(mRemarkInfo.momPhone);
        mDadPhoneInput = (EditText) findViewById(R.id.dad_phone_input);
        mDadPhoneInput.setText(mRemarkInfo.dadPhone);
        mMilkInput = (EditText) findViewById(R.id.like_milk_input);
        mMilkInput.setText(mRemarkInfo.likeMilk);
        mRemarkOneInput = (EditText) findViewById(R.id.remark_one_input);
        mRemarkOneInput.setText(mRemarkInfo.remarkOne);

        mCommitButton = (TextView) findViewById(R.id.commit_button);
        mCommitButton.setOnClickListener(this);
        // The commit button gets a fixed 22dp theme-color background and is never disabled here.
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBackgroundColor(getColor(R.color.theme_color));
        drawable.setCornerRadius(SizeUtil.pxFormDip(22f, mContext));
        drawable.attachView(mCommitButton);
    }


    /**
     * A single listener serves all three date fields; it relies on selectDateAction having set
     * mTag before the dialog opened.
     */
    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Date's int constructor counts years from 1900, and DatePicker's month is already
            // 0-based. For example, year 2021, month 0, day 5 becomes new Date(121, 0, 5), which
            // is "2021-01-05" before the space is appended.
            String dateString = DateUtil.formatDate(new Date(year - 1900, month, day), "yyyy-MM-dd");
            dateString += " ";
            // Any mTag outside the three constants leaves the record and the views unchanged.
            switch (mTag) {
                case ID_SELECT_EDC:
                    mRemarkInfo.edcDay = dateString;
                    mEdcDayView.setText(dateString);
                    mEdcDayView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                    break;
                case ID_SELECT_BABY_BIRTHDAY:
                    mRemarkInfo.babyBirthday = dateString;
                    mBabyBirthdayView.setText(dateString);
                    mBabyBirthdayView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                    break;
                case ID_SELECT_MOM_BIRTHDAY:
                    mRemarkInfo.momBirthday = dateString;
                    mMomBirthdayView.setText(dateString);
                    mMomBirthdayView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                    break;
            }
        }
    };

    /**
     * These are internal tags, not view ids; onClick maps each date view's id to one of them.
     */
    final int ID_SELECT_EDC = 1001, ID_SELECT_BABY_BIRTHDAY = 1002, ID_SELECT_MOM_BIRTHDAY = 1003;
    // Which date field the open date picker edits
    int mTag;

    /**
     * Preselects the picker with the field's stored date. When parseTime gives null, the calendar
     * keeps the current date.
     */
    void selectDateAction(int id) {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        switch (id) {
            case ID_SELECT_EDC:
                date = DateUtil.parseTime(mRemarkInfo.edcDay, "yyyy-MM-dd");
                break;
            case ID_SELECT_BABY_BIRTHDAY:
                date = DateUtil.parseTime(mRemarkInfo.babyBirthday, "yyyy-MM-dd");
                break;
            case ID_SELECT_MOM_BIRTHDAY:
                date = DateUtil.parseTime(mRemarkInfo.momBirthday, "yyyy-MM-dd");
                break;
        }
        // Set before the dialog is shown, because the listener reads it only when the user
        // confirms a date.
        mTag = id;
        if (null != date) {
            calendar.setTime(date);
        }
        DatePickerDialog dateDialog = new DatePickerDialog(mContext, mDateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Both birthdays are capped at the current moment; the edc date has no cap, so future days
        // can be chosen.
        if (id != ID_SELECT_EDC) {
            dateDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime());
        }
        dateDialog.show();
    }

    /**
     * Pending wheel selection. It is reset from mRemarkInfo.index each time the dialog opens and
     * is copied into the record only by finish.
     */
    int mWorkIndex;
    /**
     * Array order defines the stored index, so reordering it changes the meaning of saved records.
     */
    String[] mWorkArr = new String[]{"经商", "上班", "公务员", "事业单位", "务农", "其他"};

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.baby_edc:
                selectDateAction(ID_SELECT_EDC);
                break;
            case R.id.mom_birthday:
                selectDateAction(ID_SELECT_MOM_BIRTHDAY);
                break;
            case R.id.baby_birthday:
                selectDateAction(ID_SELECT_BABY_BIRTHDAY);
                break;
            case R.id.commit_button:
                // On success the screen stays open; only the result is set to RESULT_OK, for
                // whoever started the activity.
                GetModifyMemberRemarkTask task = new GetModifyMemberRemarkTask(mContext) {
                    @Override
                    public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                        Run.alert(mContext, "修改成功");
                        mActivity.setResult(Activity.RESULT_OK);
                    }
                };
                // The text fields are copied just before sending; the dates and the work index are
                // already in mRemarkInfo.
                mRemarkInfo.momName = mMomNameInput.getText().toString();
                mRemarkInfo.babyName = mBabyNameInput.getText().toString();
                mRemarkInfo.momPhone = mMomPhoneInput.getText().toString();
                mRemarkInfo.dadPhone = mDadPhoneInput.getText().toString();
                mRemarkInfo.likeMilk = mMilkInput.getText().toString();
                mRemarkInfo.remarkOne = mRemarkOneInput.getText().toString();
                task.info = mRemarkInfo;
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();
                break;
            case R.id.work_type:
                // The dialog and wheel are built on the first tap and reused; later taps only
                // resync the wheel position.
                if (mWorkDialog == null) {
                    mWorkDialog = new Dialog(mActivity, R.style.select_bottom_dialog);
                    View dialogParent = mActivity.getLayoutInflater().inflate(R.layout.branch_select_dialog, null);
                    mWheelView = (WheelView) dialogParent.findViewById(R.id.branch_loop_view);
                    mWheelView.setCyclic(false);
                    ((TextView) dialogParent.findViewById(R.id.title)).setText("工作属性");
                    mWheelView.setAdapter(new WheelAdapter() {

                        @Override
                        public int getItemsCount() {
                            return mWorkArr.length;
                        }

                        @Override
                        public Object getItem(int i) {
                            return mWorkArr[i];
                        }

                        @Override
                        public int indexOf(Object o) {
                            return 0;
                        }
                    });
                    mWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int i) {
                            // Taken only on finish, so a cancel keeps the shown work.
                            mWorkIndex = i;
                        }
                    });
                    dialogParent.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mWorkDialog.dismiss();
                        }
                    });
                    dialogParent.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mWorkDialog.dismiss();
                            // Clamps a negative pending index to 0. For example, a record with
                            // index -1 opened and finished without scrolling gives mWorkIndex -1,
                            // which is stored as 0 and shows "经商".
                            mRemarkInfo.index = mWorkIndex;
                            if (mRemarkInfo.index < 0) {
                                mRemarkInfo.index = 0;
                            }
                            mWorkView.setText(mWorkArr[mRemarkInfo.index]);
                            mWorkView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                        }
                    });
                    mWorkDialog.setContentView(dialogParent);
                    Window dialogWindow = mWorkDialog.getWindow();
                    // Full width and 220dp tall, anchored to the bottom with the dialogAnim
                    // animation.
                    dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.pxFormDip(220, mContext));
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    dialogWindow.setWindowAnimations(R.style.dialogAnim);
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setAttributes(lp);
                }
                // The assignment inside the call resets the pending index, so a scroll that was
                // cancelled earlier does not carry over to the next opening.
                mWheelView.setCurrentItem(mWorkIndex = mRemarkInfo.index);
                mWorkDialog.show();
                break;
        }
    }
}
