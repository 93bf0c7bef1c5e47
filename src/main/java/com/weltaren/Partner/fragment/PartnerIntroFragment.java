/*
 * Shows one member's details, passed as a Parcelable in the arguments, and lets the user edit the
 * remark and baby birthday or move the member to another group. Saving sends the remark, the
 * birthday text and the milk text through ModifyPartnerRemarkTask, then goes back on success. The
 * group label opens PartnerChangeGroupListFragment for a result. The chosen group is then applied
 * with MovePartnerToGroupTask, whose callback updates the label and the member object and
 * broadcasts "partnerAdd" so the group list reloads. The date listener and the move callback both
 * update mPartnerInfo in place.
 */
package com.weltaren.Partner.fragment;

import android.app.Activity;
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

import com.weltaren.Partner.model.PartGroupListInfo;
import com.weltaren.Partner.model.PartnerListInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Partner.ModifyPartnerRemarkTask;
import com.weltaren.api.Partner.MovePartnerToGroupTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.DateUtil;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.Calendar;
import java.util.Date;

public class PartnerIntroFragment extends AppBaseFragment implements View.OnClickListener {

    /**
     * Read once in initialize; its birthday and group fields are changed in place by the date
     * picker and the group move.
     */
    PartnerListInfo mPartnerInfo;
    EditText mRemarkInputText;
    TextView mMilkInput;
    TextView mBabyBirthday;
    TextView mGroupTextView;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("会员信息");

        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        // Every field below reads this object, so the arguments must carry it under this key.
        mPartnerInfo = (PartnerListInfo) getBundle().getParcelable("com.qianseit.EXTRA_VALUE");
        setContentView(R.layout.partner_intro_content_view);
        mMilkInput = (TextView) findViewById(R.id.like_milk_input);
        mBabyBirthday = (TextView) findViewById(R.id.baby_birthday);
        mGroupTextView = (TextView) findViewById(R.id.member_group);
        mGroupTextView.setOnClickListener(this);
        mRemarkInputText = (EditText) findViewById(R.id.remark_input);
        findViewById(R.id.save_button).setOnClickListener(this);

        ((TextView) findViewById(R.id.order_num)).setText(mPartnerInfo.orderNum);
        ((TextView) findViewById(R.id.mobile)).setText(mPartnerInfo.mobile);
        ((TextView) findViewById(R.id.area_info)).setText(!TextUtils.isEmpty(mPartnerInfo.areaString) && !mPartnerInfo.areaString.equals("null") ? mPartnerInfo.areaString : "");
        ((TextView) findViewById(R.id.register_time)).setText(mPartnerInfo.registerTime);

        mRemarkInputText.setText(mPartnerInfo.remark);
        // Puts the cursor at the end of the remark; remark must be non-null here, or length()
        // throws NullPointerException.
        mRemarkInputText.setSelection(mPartnerInfo.remark.length());

        // The literal "undefined" counts as no value and is shown as empty text.
        mMilkInput.setText(!TextUtils.isEmpty(mPartnerInfo.likeMilk) && !mPartnerInfo.likeMilk.equals("undefined") ? mPartnerInfo.likeMilk : "");
        // With no birthday the label keeps its layout text.
        if (!TextUtils.isEmpty(mPartnerInfo.birthday)) {
            mBabyBirthday.setText(mPartnerInfo.birthday);
        }
        if (!TextUtils.isEmpty(mPartnerInfo.groupName)) {
            mGroupTextView.setText(mPartnerInfo.groupName);
            // The highlight color marks a group that is set; the date listener uses the same color
            // for a picked birthday.
            mGroupTextView.setTextColor(getColor(R.color.default_scanner_bgcolor));
        }
        mBabyBirthday.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baby_birthday: {
                Calendar fromCalendar = Calendar.getInstance();
                // The picker opens on the stored birthday date, or on today when none is set.
                fromCalendar.setTime(mPartnerInfo.birthdayDate == null ? new Date() : mPartnerInfo.birthdayDate);
                DatePickerDialog dialog = new DatePickerDialog(mContext, mDateListener, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
                // Capped at the current time, so no future birthday can be picked.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
            }
            break;

            case R.id.member_group: {
                // Request code 1001 is matched in onActivityResult; the current group ID is passed
                // along.
                startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, PartnerChangeGroupListFragment.class).putExtra("com.qianseit.EXTRA_ID", mPartnerInfo.groupID), 1001);
            }
            break;

            case R.id.save_button: {
                // An empty remark blocks saving, even if only the birthday or milk value changed.
                if (TextUtils.isEmpty(mRemarkInputText.getText().toString())) {
                    Run.alert(mContext, "请输入备注信息");
                    return;
                }
                ModifyPartnerRemarkTask task = new ModifyPartnerRemarkTask(mContext) {
                    @Override
                    public void modifyRemarkSuccess() {
                        mPage = 1;
                        Run.alert(mContext, "修改成功");
                        back();
                    }
                };
                // Errors are shown as alerts and a loading dialog covers the request.
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.memberID = mPartnerInfo.memberID;
                task.remark = mRemarkInputText.getText().toString();
                // The birthday and milk values are sent as their displayed text, so a picked
                // birthday goes out as yyyy-MM-dd.
                task.birthDay = mBabyBirthday.getText().toString();
                task.likeMilk = mMilkInput.getText().toString();
                task.start();
            }
            break;
        }

    }

    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int dayOfMonth) {
            // The deprecated Date constructor counts years from 1900 and takes a zero-based month,
            // the same as DatePicker reports. A picked year Y is therefore passed as Y − 1900, and
            // the month is passed unchanged.
            String dateString = DateUtil.formatDate(new Date(year - 1900, month, dayOfMonth), "yyyy-MM-dd");
            mPartnerInfo.birthday = dateString;
            // birthdayDate is rebuilt from the formatted string, so the next picker opens on the
            // chosen day.
            mPartnerInfo.birthdayDate = DateUtil.parseTime(dateString, "yyyy-MM-dd");
            mBabyBirthday.setText(dateString);
            mBabyBirthday.setTextColor(getColor(R.color.default_scanner_bgcolor));
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; on RESULT_OK the data intent must carry the chosen group.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Declared final so the task callback can read the chosen group.
            final PartGroupListInfo info = (PartGroupListInfo) data.getParcelableExtra("com.qianseit.EXTRA_VALUE");
            MovePartnerToGroupTask task = new MovePartnerToGroupTask(mContext) {
                @Override
                public void movePartnerResult(Boolean allSuccess) {
                    // The label and the stored group ID and name change only after the task
                    // reports back.
                    mGroupTextView.setText(info.groupName);
                    mGroupTextView.setTextColor(getColor(R.color.default_scanner_bgcolor));
                    mPartnerInfo.groupName = info.groupName;
                    mPartnerInfo.groupID = info.groupID;
                    // Tell the group list to reload
                    LocalBroadcastManager broadManager = LocalBroadcastManager.getInstance(mActivity);
                    Intent intent = new Intent();
                    // Sends the same action PartnerGroupListFragment listens for, which makes it
                    // reload its groups.
                    intent.setAction("partnerAdd");
                    broadManager.sendBroadcast(intent);
                }
            };
            // Moves this one member from its current group to the chosen one.
            task.currentGroupID = mPartnerInfo.groupID;
            task.otherID = info.groupID;
            task.memberID = mPartnerInfo.memberID;
            task.setShouldAlertErrorMsg(true);
            task.setShouldShowLoadingDialog(true);
            task.start();
        }
    }
}
