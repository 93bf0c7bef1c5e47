/*
 * Builds a filter screen for a bill list. A three-column sectioned grid offers one choice of
 * payment method, a preset or custom time range, and, once staff have loaded, one staff member. A
 * text box and search icon search by order ID. All selection state lives in the isSelect flags of
 * the three model lists and in the start/end time fields. The adapter reads that state when
 * binding; click handlers and picker callbacks change it and then call notifyDataSetChanged.
 * Results go back through local broadcasts, and confirm or search then closes the activity.
 * initialize must run first, because it creates the adapter and fills the time strings that
 * binding reads.
 */
package com.weltaren.Filter.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.Me.model.BranchStaffInfo;
import com.weltaren.Me.model.PayMethodListInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.WealthBill.model.TimeSelectInfo;
import com.weltaren.api.WealthBill.GetBranchStaffTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.section.EdgeInsets;
import com.lhx.library.util.DateUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BillFilterFragment extends AppBaseFragment implements View.OnClickListener, TextWatcher {

    ImageView mSearchView;
    TextView mResetView, mConfirmView;

    EditText mOrderIDInput;
    RecyclerView mRecyclerView;

    /**
     * The three model lists are shared by the adapter, which reads them when binding, and by the
     * click handlers, which toggle their isSelect flags; within each list at most one item is
     * selected.
     */
    ArrayList<PayMethodListInfo> mPayMethodInfosArr = PayMethodListInfo.getFilterInfosArr();
    ArrayList<TimeSelectInfo> mTimeInfosArr = TimeSelectInfo.getLocalInfosArr();
    ArrayList<BranchStaffInfo> mStaffInfosArr = new ArrayList<>();
    FilterAdapter mAdapter;

    /**
     * Epoch seconds (derived from System.currentTimeMillis()/1000), kept in step with the date and
     * hour strings below for range checks.
     */
    long mStartTime, mEndTime;
    /**
     * The date parts use "yyyy/MM/dd" and the hour parts use "HH:mm" (for example "09:05"); the
     * footer shows them and the picker dialogs start from them.
     */
    String mStartTimeHour, mStartTimeDate, mEndTimeHour, mEndTimeDate;
    /**
     * Tells the shared date and time listeners which end of the range is being edited; onClick
     * sets it before any picker dialog opens.
     */
    Boolean mIsSelectStart = false;
    String mSearchContent;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup contentView, Bundle savedInstanceState) {
        getNavigationBar().setTitle("筛选");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });
        setContentView(R.layout.filter_fragment_content_view);

        // The extra must be non-null here, because its length is used to put the cursor after the
        // prefilled text.
        mSearchContent = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        mOrderIDInput = (EditText) findViewById(R.id.order_id_input);
        mOrderIDInput.setText(mSearchContent);
        // The watcher is added after setText, so filling in the box at startup never triggers
        // afterTextChanged.
        mOrderIDInput.addTextChangedListener(this);
        mOrderIDInput.setSelection(mSearchContent.length());

        mSearchView = (ImageView) findViewById(R.id.order_search_view);
        mSearchView.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.filter_content_view);
        mResetView = (TextView) findViewById(R.id.reset_all_view);
        mResetView.setOnClickListener(this);
        mConfirmView = (TextView) findViewById(R.id.filter_confirm);
        mConfirmView.setOnClickListener(this);

        // Item spacing and section insets are converted from 10dp to pixels; the adapter must be
        // set before resetTime and the staff request, which later call notifyDataSetChanged on it.
        mAdapter = new FilterAdapter(mRecyclerView);
        mAdapter.setItemSpace(SizeUtil.pxFormDip(10, mContext));
        mAdapter.setSectionInsets(new EdgeInsets(SizeUtil.pxFormDip(10, mContext), 0, SizeUtil.pxFormDip(10, mContext), SizeUtil.pxFormDip(10, mContext)));
        mRecyclerView.setAdapter(mAdapter);

        // 2592000 seconds is 30 days, so the default range is the last 30 days ending now; the
        // staff request then fills section 2 asynchronously.
        resetTime(2592000);
        getBranchStaffRequest();
    }

    class FilterAdapter extends RecyclerViewGridAdapter {

        public FilterAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfSection() { //最多3个section 0、1、2，没有收银员时只有2个
            // The staff section appears only after the request returns a non-empty list; until
            // then the grid has only the payment and time sections.
            return mStaffInfosArr.size() == 0 ? 2 : 3;
        }

        @Override
        public int numberOfItemInSection(int section) { //0、1、2 section行的每一行（包括三栏）item的数量
            switch (section) {
                case 0: return mPayMethodInfosArr.size();
                case 1:
                    return mTimeInfosArr.size();
                case 2:
                default:
                    // Any section index other than 0 or 1 falls through to the staff count.
                    return mStaffInfosArr.size();
            }
        }

        @Override
        public int numberOfColumnInSection(int section) { //0、1、2 section行列的数量
            return 3;
        }

        @Override
        public boolean shouldExistSectionHeaderForSection(int section) { //0、1、2 section行是否显示头部Header
            return true;
        }

        @Override
        public boolean headerShouldUseSectionInsets(int section) { //0、1、2 section行的每一行（包括三栏）Header是否占用（四方的贴边）
            return false;
        }

        @Override
        public int getDifferentColumnProduct() {
            return 3;
        }

        @Override
        public boolean shouldExistSectionFooterForSection(int section) { //0、1、2 section行是否显示尾部Footer
            // Only the time section has a footer, which holds the four custom start/end date and
            // hour fields.
            return section == 1 ? true : false;
        }


        @Override
        public boolean footerShouldUseSectionInsets(int section) { //0、1、2 section行的每一行（包括三栏）Footer是否占用（四方的贴边）
            return section == 1 ? false : true;
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int row) {
            // The row value selects the layout that onCreateViewHolderForViewType inflates: row 0
            // gives type 2 (item cell), row 1 gives type 1 (section header) and row 2 gives type 3
            // (time footer).
            switch (row) {
                case 0: return 2;
                case 1: return 1;
                case 2: return 3;
                default: return 0;
            }
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            switch (viewType) {
                case 1: //靠近头部的section行
                    return new RecyclerViewHolder(View.inflate(mContext, R.layout.filter_section_header_view, null));
                case 2: //section行下面的每一条
                    return new RecyclerViewHolder(View.inflate(mContext, R.layout.filter_item_view, null));
                case 3: //section行底部
                    return new RecyclerViewHolder(View.inflate(mContext, R.layout.filter_time_section_footer_view, null));
            }
            return null;
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder viewHolder, int position, int section) { //具体给中间的item赋值
            TextView titleView = viewHolder.getView(R.id.filter_item_content);
            CornerBorderDrawable borderDraw = new CornerBorderDrawable();
            borderDraw.setBorderWidth(SizeUtil.pxFormDip(1, mContext));
            borderDraw.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            ImageView payIcon = viewHolder.getView(R.id.pay_icon);
            ImageView tickIcon = viewHolder.getView(R.id.tick_icon);
            TimeSelectInfo timeSelectInfo;
            PayMethodListInfo payMethodListInfo;
            BranchStaffInfo branchStaffInfo;
            payIcon.setVisibility(View.GONE);
            tickIcon.setVisibility(View.GONE);
            titleView.setPadding(SizeUtil.pxFormDip(8, mContext), SizeUtil.pxFormDip(8, mContext), SizeUtil.pxFormDip(8, mContext), SizeUtil.pxFormDip(8, mContext));

            switch (section) {
                case 0:
                    payMethodListInfo = mPayMethodInfosArr.get(position);
                    titleView.setText(payMethodListInfo.title);
                    Boolean isSelect = payMethodListInfo.isSelect;

                    payIcon.setVisibility(View.VISIBLE);
                    Drawable payDraw = mContext.getResources().getDrawable(payMethodListInfo.drawable);
                    payIcon.setImageDrawable(payDraw);
                    // The left padding equals the icon's minimum width, so the title starts after
                    // the icon; type 3 gets a 10dp right margin on the icon, other types 5dp.
                    titleView.setPadding(payDraw.getMinimumWidth(), SizeUtil.pxFormDip(6, mContext), 0, SizeUtil.pxFormDip(6, mContext));
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)payIcon.getLayoutParams();
                    if (payMethodListInfo.type == 3) {
                        lp.setMargins(0, 0,  SizeUtil.pxFormDip(10, mContext), 0);
                    } else {
                        lp.setMargins(0, 0,  SizeUtil.pxFormDip(5, mContext), 0);
                    }

                    // A selected cell gets an orange border, a white background, orange text and
                    // the tick; an unselected cell gets a transparent border, a light gray
                    // background and black text.
                    borderDraw.setBorderColor(mContext.getResources().getColor(isSelect ? R.color.theme_orange_color : R.color.transparent));
                    borderDraw.setBackgroundColor(mContext.getResources().getColor(isSelect ? R.color.white : R.color.light_gray_color));
                    titleView.setTextColor(mContext.getResources().getColor(isSelect ? R.color.theme_orange_color : R.color.black));

                    tickIcon.setVisibility(isSelect ? View.VISIBLE : View.GONE);
                    break;
                case 1:
                    timeSelectInfo = mTimeInfosArr.get(position);
                    titleView.setText(timeSelectInfo.title);
                    isSelect = timeSelectInfo.isSelect;
                    borderDraw.setBorderColor(mContext.getResources().getColor(isSelect ? R.color.theme_orange_color : R.color.transparent));
                    borderDraw.setBackgroundColor(mContext.getResources().getColor(isSelect ? R.color.white : R.color.light_gray_color));
                    titleView.setTextColor(mContext.getResources().getColor(isSelect ? R.color.theme_orange_color : R.color.black));
                    tickIcon.setVisibility(isSelect ? View.VISIBLE : View.GONE);
                    break;
                case 2:
                    branchStaffInfo = mStaffInfosArr.get(position);
                    titleView.setText(branchStaffInfo.staffName);
                    isSelect = branchStaffInfo.isSelect;
                    // Staff cells show selection with a filled orange background and white text
                    // instead of a border and tick.
                    borderDraw.setBackgroundColor(mContext.getResources().getColor(isSelect ? R.color.theme_orange_color : R.color.light_gray_color));
                    titleView.setTextColor(mContext.getResources().getColor(isSelect ? R.color.white : R.color.black));
                    break;
            }
            borderDraw.attachView(titleView);
        }

        @Override
        public void onBindHeaderViewHolderForSection(RecyclerViewHolder viewHolder, int section) {
            View lineView = viewHolder.getView(R.id.line_view);
            // The divider line is hidden above the first section only. Every header routes
            // clear_time clicks to the fragment, but the clear button is visible only in the time
            // section.
            lineView.setVisibility(section == 0 ? View.GONE : View.VISIBLE);

            TextView titleView = viewHolder.getView(R.id.section_title);
            TextView clearView = viewHolder.getView(R.id.clear_time);
            clearView.setOnClickListener(BillFilterFragment.this);

            switch (section) {
                case 0:
                    titleView.setText("收款方式");
                    clearView.setVisibility(View.GONE);
                    break;
                case 1:
                    titleView.setText("交易时间");
                    clearView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    titleView.setText("收银员");
                    clearView.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onBindFooterViewHolderForSection(RecyclerViewHolder viewHolder, int section) {
            // One drawable setup is attached to all four footer fields. Each field shows the
            // current time strings, so calling notifyDataSetChanged after a time change refreshes
            // them.
            CornerBorderDrawable borderDraw = new CornerBorderDrawable();
            borderDraw.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            borderDraw.setBorderWidth(2);
            borderDraw.setBorderColor(mContext.getResources().getColor(R.color.divider_color));
            borderDraw.setCornerRadius(4);

            TextView dayView = (TextView) viewHolder.getView(R.id.begin_day_time);
            dayView.setText(mStartTimeDate);
            dayView.setOnClickListener(BillFilterFragment.this);
            borderDraw.attachView(dayView, true);

            TextView timeView = (TextView) viewHolder.getView(R.id.begin_hour_time);
            timeView.setOnClickListener(BillFilterFragment.this);
            timeView.setText(mStartTimeHour);
            borderDraw.attachView(timeView, true);

            dayView = (TextView) viewHolder.getView(R.id.end_day_time);
            dayView.setOnClickListener(BillFilterFragment.this);
            dayView.setText(mEndTimeDate);
            borderDraw.attachView(dayView, true);

            timeView = (TextView) viewHolder.getView(R.id.end_hour_time);
            timeView.setOnClickListener(BillFilterFragment.this);
            timeView.setText(mEndTimeHour);
            borderDraw.attachView(timeView, true);
        }

        @Override
        public void onItemClick(int position, int section) {
            switch (section) {
                case 0:
                    for (int i = 0; i < mPayMethodInfosArr.size(); i++) {
                        mPayMethodInfosArr.get(i).isSelect = position == i;
                    }
                    break;
                case 1:
                    for (int j = 0; j < mTimeInfosArr.size(); j++) {
                        mTimeInfosArr.get(j).isSelect = position == j;
                    }
                    // Preset index 0 sets a 604800-second (7-day) range ending now; any other
                    // preset sets a 30-day range.
                    resetTime(position == 0 ? 604800 : 2592000);
                    break;
                case 2:
                    for (int k = 0; k < mStaffInfosArr.size(); k++) {
                        mStaffInfosArr.get(k).isSelect = position == k;
                    }
                    break;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    void selectDateAction() {
        // The dialog opens on the value currently stored for the end being edited. Its maximum
        // date is now, so future days cannot be picked.
        Calendar calend = Calendar.getInstance();
        calend.setTime(DateUtil.parseTime(mIsSelectStart ? mStartTimeDate +" " +mStartTimeHour : mEndTimeDate + " "+ mEndTimeHour, "yyyy/MM/dd HH:mm"));
        DatePickerDialog picker = new DatePickerDialog(mContext, mDateListener, calend.get(Calendar.YEAR),
                calend.get(Calendar.MONTH), calend.get(Calendar.DAY_OF_MONTH));
        picker.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime());
        picker.show();
    }

    void selectTimeAction() {
        Calendar calend = Calendar.getInstance();
        // Opens a 24-hour time picker at the stored hour and minute of the end being edited.
        calend.setTime(DateUtil.parseTime(mIsSelectStart ? mStartTimeDate +" " +mStartTimeHour : mEndTimeDate + " "+ mEndTimeHour, "yyyy/MM/dd HH:mm"));
        TimePickerDialog picker = new TimePickerDialog(mContext, mTimeListener, calend.get(Calendar.HOUR_OF_DAY),
                calend.get(Calendar.MINUTE), true);
        picker.show();
    }


    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The Date constructor takes years since 1900 and a 0-based month, matching
            // DatePicker's 0-based month. The picked day is joined with the hour already stored
            // for that end, so the full timestamp can be checked.
            String date = DateUtil.formatDate(new Date(year-1900, month, day), "yyyy/MM/dd");
            String resultTime = date + " " + (mIsSelectStart ? mStartTimeHour : mEndTimeHour);
            dealWithTime(resultTime, true, date);

        }
    };

    private TimePickerDialog.OnTimeSetListener mTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            // Hour and minute are zero-padded, so 9 and 5 give "09:05".
            String date = String.format(Locale.US, "%02d:%02d", hour, minute);
            String slectDate = mIsSelectStart ? mStartTimeDate : mEndTimeDate;
            // The stored date is parsed and formatted again with the same pattern, then joined
            // with the new "HH:mm" to form the full timestamp to check.
            slectDate = DateUtil.formatDate(DateUtil.parseTime(slectDate, "yyyy/MM/dd"), "yyyy/MM/dd");
            slectDate = slectDate + " " + date;
            dealWithTime(slectDate, false, date);
        }
    };


    /**
     * date is the full "yyyy/MM/dd HH:mm" value, and isDate says whether splitDate is its date
     * part or its hour part. Any rejected check shows an alert and leaves all fields unchanged.
     */
    void dealWithTime(String date, Boolean isDate, String splitDate) {
        long time = DateUtil.getTimeStamp(date, "yyyy/MM/dd HH:mm");
        if (time > System.currentTimeMillis()/1000) {
            Run.alert(mContext, "请选择小于当前的时间值");
            return;
        }
        if (mIsSelectStart) {
            // The check is strictly greater, so a start equal to the end is accepted; for example,
            // with end at 10:00, a start of 10:00 passes and 10:01 is rejected.
            if (time > mEndTime) {
                Run.alert(mContext, "开始时间必须小于结束时间");
                return;
            }
        } else {
            if (time < mStartTime) {
                Run.alert(mContext, "结束时间必须大于开始时间");
                return;
            }
        }

        if (isDate) {
            if (mIsSelectStart) {
                mStartTimeDate = splitDate;
            } else {
                mEndTimeDate = splitDate;
            }
        } else {
            if (mIsSelectStart) {
                mStartTimeHour = splitDate;
            } else {
                mEndTimeHour = splitDate;
            }
        }
        // Both timestamps are recomputed from the strings, so after any custom edit they have
        // minute precision and lose the seconds that resetTime kept.
        mEndTime = DateUtil.getTimeStamp(mEndTimeDate +" "+ mEndTimeHour, "yyyy/MM/dd HH:mm");
        mStartTime = DateUtil.getTimeStamp(mStartTimeDate +" "+ mStartTimeHour, "yyyy/MM/dd HH:mm");
        // A custom range no longer matches any preset, so every preset cell is deselected.
        for (int j = 0; j < mTimeInfosArr.size(); j++) {
            TimeSelectInfo info = mTimeInfosArr.get(j);
            info.isSelect = false;
        }
        mAdapter.notifyDataSetChanged();
    }

    void getBranchStaffRequest() {
        // When the request succeeds, the list contents are replaced and the grid is refreshed; a
        // non-empty result makes numberOfSection return 3.
        GetBranchStaffTask task = new GetBranchStaffTask(mContext) {
            @Override
            public void getBranchStaffSuccess(ArrayList<BranchStaffInfo> values) {
                mStaffInfosArr.clear();
                mStaffInfosArr.addAll(values);
                mAdapter.notifyDataSetChanged();
            }
        };
        task.setShouldShowLoadingDialog(true);
        task.isOrderStaff = false;
        task.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_all_view:
                // Clears every selection and restores the 30-day range. It broadcasts empty filter
                // values with isBack false, so the screen stays open.
                if (mAdapter == null) {
                    return;
                }
                for (int i = 0; i < mPayMethodInfosArr.size(); i++) {
                    mPayMethodInfosArr.get(i).isSelect = false;
                }
                for (int j = 0; j < mTimeInfosArr.size(); j++) {
                    mTimeInfosArr.get(j).isSelect = false;
                }
                for (int k = 0; k < mStaffInfosArr.size(); k++) {
                    mStaffInfosArr.get(k).isSelect = false;
                }
                resetTime(2592000);
                mAdapter.notifyDataSetChanged();
                sendFilterBroadCast("", "","","", false);
                break;
            case R.id.filter_confirm:
                // Takes the first selected payment and staff IDs; each stays null when nothing in
                // its section is selected.
                String payID = null;
                for (int k = 0; k < mPayMethodInfosArr.size(); k++) {
                    PayMethodListInfo info1 = mPayMethodInfosArr.get(k);
                    if (info1.isSelect) {
                        payID = info1.payID;
                        break;
                    }
                }
                String staffID = null;
                for (int k1 = 0; k1 < mStaffInfosArr.size(); k1++) {
                    BranchStaffInfo staffinfo = mStaffInfosArr.get(k1);
                    if (staffinfo.isSelect) {
                        staffID = staffinfo.staffID;
                        break;
                    }
                }
                // Broadcasts the current range strings with the chosen IDs and, because isBack is
                // true, finishes the activity.
                sendFilterBroadCast(staffID, mStartTimeDate + mStartTimeHour + ":00", mEndTimeDate + mEndTimeHour + ":00", payID, true);
                break;
            case R.id.clear_time:
                // Resets only the time section to its 30-day default and sends no broadcast.
                for (int i = 0; i < mTimeInfosArr.size(); i++) {
                    mTimeInfosArr.get(i).isSelect = false;
                }
                resetTime(2592000);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.begin_day_time:
            case R.id.begin_hour_time:
            case R.id.end_day_time:
            case R.id.end_hour_time:
                // The two begin fields edit the start and the two end fields edit the end. The day
                // fields open the date picker and the hour fields open the time picker.
                mIsSelectStart = v.getId() == R.id.begin_day_time || v.getId() == R.id.begin_hour_time;
                if (v.getId() == R.id.begin_day_time || v.getId() == R.id.end_day_time) {
                    selectDateAction();
                } else {
                    selectTimeAction();
                }
                break;
            case R.id.order_search_view:
                // An empty box only shows an alert. Otherwise the text is stored, broadcast as a
                // search, and the screen is closed.
                if (TextUtils.isEmpty(mOrderIDInput.getText().toString())) {
                    Run.alert(mContext, "请输入搜索订单号");
                    return;
                }
                mSearchContent = mOrderIDInput.getText().toString();
                sendSearchBroadCast(mSearchContent, true);
                back();
                break;
        }
    }

    /**
     * Builds the range [now - interval, now] in seconds and splits each formatted value at its
     * single space. For example, interval 604800 gives a start exactly 7 days before the end, with
     * the date part first and "HH:mm" second.
     */
    void resetTime(int interval) {
        mEndTime = System.currentTimeMillis()/1000;
        mStartTime = mEndTime - interval;
        String timeSrc = DateUtil.formatTime(mStartTime, "yyyy/MM/dd HH:mm");
        mStartTimeDate = timeSrc.split(" ")[0];
        mStartTimeHour = timeSrc.split(" ")[1];
        timeSrc = DateUtil.formatTime(mEndTime, "yyyy/MM/dd HH:mm");
        mEndTimeDate = timeSrc.split(" ")[0];
        mEndTimeHour = timeSrc.split(" ")[1];
    }

    /**
     * Receivers listen for the action "filter_action"; the extras carry staffID, payID, startTime
     * and endTime. When isBack is true, the hosting activity is finished after sending.
     */
    void sendFilterBroadCast(String staffID, String startTime, String endTime, String payID, Boolean isBack) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        Intent intent = new Intent();
        intent.setAction("filter_action");
        intent.putExtra("staffID", staffID);
        intent.putExtra("payID", payID);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        localBroadcastManager.sendBroadcast(intent);
        if (isBack) {
            mActivity.finish();
        }
    }

    /**
     * @param value 带到上一个页面的值
     */
    void sendSearchBroadCast(String value, Boolean isBack) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        Intent intent = new Intent();
        intent.setAction("search_order");
        // Uses the same extra key that initialize reads, so the search text travels under one name
        // in both directions.
        intent.putExtra("com.qianseit.EXTRA_VALUE", value);
        localBroadcastManager.sendBroadcast(intent);
        if (isBack) {
            mActivity.finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // When the box is emptied after a search was active, mSearchContent is cleared and one
        // empty search is broadcast without closing the screen. Later empty edits send nothing,
        // because mSearchContent is already null.
        if (editable.length() == 0) {
            if (!TextUtils.isEmpty(mSearchContent)) {
                mSearchContent = null;
                sendSearchBroadCast("", false);
            }
        }
    }
}
