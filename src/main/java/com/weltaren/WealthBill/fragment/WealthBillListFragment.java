/*
 * Shows a paged, date-sectioned list of bills for either a shop view (plain records or the history
 * order list) or a single cashier's detail view, chosen by bundle flags read in initialize. Every
 * list load goes through getBillInfosArrRequest, which sends the current time range, payment, pay
 * status, staff and page fields and then appends or replaces the mInfosArr sections read by the
 * inner adapter. In the cashier view, week, month, last-month and custom-range chips rewrite
 * mStartTime and mEndTime through changeTimeView before reloading. Outside it, a full-screen
 * filter popup fills the same fields and reloads. Any change of criteria resets mCurPage to 1 so
 * the next response replaces the list rather than appending.
 */
package com.weltaren.WealthBill.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltaren.Me.fragment.StaffLeaveCommitFragment;
import com.weltaren.Me.fragment.StaffRecordFilterContentView;
import com.weltaren.Me.model.BranchStaffInfo;
import com.weltaren.Me.model.FilterSectionModel;
import com.weltaren.R;
import com.weltaren.Report.view.ReportTimeSelectDialog;
import com.weltaren.Run;
import com.weltaren.WealthBill.model.BillListContentInfo;
import com.weltaren.WealthBill.model.BillListSectionInfo;
import com.weltaren.api.WealthBill.GetBillListTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.DateUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Both the cashier time chips and the custom-range views send their clicks to this fragment's
 * onClick. Those listeners are only attached in cashier mode.
 */
public class WealthBillListFragment extends AppBaseFragment implements View.OnClickListener {
    public static final String SEARCH_ORDER_ACTION = "search_order";
    public static final String FILTER_ACTION = "filter_action";

    ListView mListView;
    CheckOutBillListAdapter mListAdapter;
    /**
     * Holds one entry per date section, in the order the server returned them. The adapter reads
     * it directly, so it is cleared only when page 1 arrives.
     */
    ArrayList<BillListSectionInfo> mInfosArr = new ArrayList<>();
    /**
     * Set only in cashier mode. Later code reads its staffID for requests and its loginName for
     * the leave screen without a null check, so those paths need this to be set.
     */
    BranchStaffInfo mInfo;
    String mStartTime, mEndTime;//相应的开始时间跟结束时间
    /**
     * Staff filter chosen in the popup. It is ignored in cashier mode, where mInfo.staffID is sent
     * instead.
     */
    String mStaffID;
    /**
     * Empty string means no payment filter was chosen. It stays null until the popup is first
     * committed.
     */
    String mPayment;//筛选条件
    /**
     * Sent with every request but never assigned here, so it stays null.
     */
    String mOrderID;
    /**
     * Decides which row layout is used, how many filter sections the popup gets (4 or 6), and
     * whether item clicks ask the detail screen to print.
     */
    Boolean mIsHistory = false;
    Boolean mIsStaff = false;//是否是收银员详情
    int mTimeStatus = 0;//时间状态 本周本月自定义上月(0,1,2,3),默认的情况下为本周
    /**
     * 1-based page index. onLoadMore increments it, and a failed load-more decrements it again.
     */
    int mCurPage = 1;
    /**
     * -1 means no pay-status filter. Only the history filter's second section changes it.
     */
    int mPayStatus = -1;

    //画面View(收银员)
    TextView mThisWeekView;//本周的view
    TextView mThisMonthView;//本月的view
    TextView mLastMonthView;//上月的view
    TextView mBeginTimeView;//开始时间的view
    TextView mEndTimeView;//结束时间的view
    View mBeginTimeLV;//包裹开始时间的LinearLayout
    View mEndTimeLV;//包裹结束时间的LinearLayout
    /**
     * Built lazily on the first filter tap and then reused, so earlier selections stay in place on
     * later openings.
     */
    StaffRecordFilterContentView mFilterView;

    /**
     * Created on the first tap of either range view. Its start and end views open the platform
     * date picker for the matching side.
     */
    ReportTimeSelectDialog mSelectTimeDialog;//选择时间的弹窗
    String mEndDialogDate;//结束的时间
    String mStartDialogDate;//开始的时间
    /**
     * Set just before the date picker opens and read when a date comes back, so it decides which
     * side the picked date fills.
     */
    Boolean mIsSelectStart;//代表用户选择的是开始时间

    /**
     * Seconds-based stamps of the picked dialog dates, used to keep start on or before end. They
     * are only meaningful while the matching dialog date string is non-empty.
     */
    long mStartTimeLong;
    long mEndTimeLong;
    /**
     * Shown with the window dimmed to 0.6 alpha. Its dismiss listener restores full alpha however
     * it closes.
     */
    private PopupWindow mFilterPop;


    /**
     * Reads the mode flags, wires the header and navigation items, and then starts the first load.
     * In cashier mode, changeTimeView runs before onReloadPage, so the first request already uses
     * this week's range.
     */
    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.wealth_bill_list_content_view);

        // This call passes no default, unlike the cashier flag below, so a missing key depends on
        // the base class's behaviour.
        mIsHistory = getExtraBooleanFromBundle("isHistory");

        mIsStaff = getExtraBooleanFromBundle("isStaff", false);

        mListView = (ListView)findViewById(R.id.list_view);

        // Cashier mode shows the top summary and time chips. The other mode takes its start and
        // end times from the bundle instead.
        if (mIsStaff){
            getNavigationBar().setTitle("收银员详情");

            // The staff record arrives as a parcelable under the value key and fills the name,
            // account and income header.
            mInfo = (BranchStaffInfo)getBundle().getParcelable("com.qianseit.EXTRA_VALUE");

            findViewById(R.id.top_view).setVisibility(View.VISIBLE);

            ((TextView)findViewById(R.id.staff_name)).setText(mInfo.staffName);
            ((TextView)findViewById(R.id.staff_account)).setText(mInfo.account);
            ((TextView)findViewById(R.id.today_income)).setText(mInfo.income);

            mThisWeekView = (TextView) findViewById(R.id.this_week);
            mThisWeekView.setOnClickListener(this);
            mThisMonthView = (TextView) findViewById(R.id.this_month);
            mThisMonthView.setOnClickListener(this);
            mLastMonthView = (TextView) findViewById(R.id.last_month);
            mLastMonthView.setOnClickListener(this);
            mBeginTimeView = (TextView) findViewById(R.id.begin_time);
            mBeginTimeLV = findViewById(R.id.begin_time_view);
            mBeginTimeLV.setOnClickListener(this);
            mEndTimeView = (TextView)findViewById(R.id.end_time);
            mEndTimeLV = findViewById(R.id.end_time_view);
            mEndTimeLV.setOnClickListener(this);
            changeTimeView();
        }else{

            getNavigationBar().setTitle(mIsHistory ? "云店订单" : "流水");

            // The range comes from the value and id extras. Either may be absent, in which case
            // the first request goes out with that bound null.
            mStartTime = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
            mEndTime = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        }

        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        // One right-hand navigation item plays two roles: in cashier mode it opens the leave
        // application for this staff member, otherwise it opens the filter popup.
        TextView filterItem = getNavigationBar().setNavigationItem(mIsStaff ? "离职申请" :"筛选", null, 1);
        filterItem.setTextColor(mContext.getResources().getColor(R.color.gray));
        filterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsStaff){
                    startActivity(
                            AppBaseActivity.getIntentWithFragment(mContext, StaffLeaveCommitFragment.class)
                                    .putExtra("com.qianseit.EXTRA_VALUE", mInfo.loginName)
                    );
                }else{

                    // The popup and its content are built only once. Later taps just dim the
                    // window and show the existing instance again.
                    if (mFilterView == null){
                        // Passes 4 sections for the history list and 6 otherwise. The commit
                        // callback below reads these by position.
                        mFilterView = new StaffRecordFilterContentView(mContext, mIsHistory ? 4 : 6);
                        mFilterView.mBlank.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mFilterPop.dismiss();
                            }
                        });

                        mFilterView.mCallBack = new StaffRecordFilterContentView.FilterCallBack() {
                            @Override
                            public void commitCallBack(String startTime, String endTime, ArrayList<FilterSectionModel> arr, Boolean isReset) {
                                // The popup is dismissed here only when isReset is false. In
                                // both cases the chosen times and filters are applied, and the
                                // list reloads from page 1.
                                if (!isReset){
                                    mFilterPop.dismiss();
                                }

                                // The popup's chosen range replaces the current one, and page 1
                                // makes the next response replace the list.
                                mStartTime = startTime;
                                mEndTime = endTime;
                                //处理一下数据
                                mCurPage = 1;

                                // Section 0 is always payment. The first selected option wins. For
                                // example, if options 0 and 2 were both selected, the loop stops
                                // at 0.
                                FilterSectionModel paySectionModel = arr.get(0);
                                int i = 0;
                                int pay_status = -1;
                                for (i = 0; i < paySectionModel.contentArrayList.size(); i ++) {
                                    if (paySectionModel.contentArrayList.get(i).isSelect){
                                        pay_status = i;
                                        break;
                                    }
                                }
                                // After a break, i equals pay_status. With no selection,
                                // pay_status stays -1 and the payment filter becomes the empty
                                // string.
                                mPayment = pay_status >= 0 ? paySectionModel.contentArrayList.get(i).value : "";

                                if (mIsHistory){

                                    // In the history layout, section 1 is pay status. Its option
                                    // value must parse as an integer, or Integer.valueOf throws a
                                    // NumberFormatException.
                                    FilterSectionModel sectionModel = arr.get(1);
                                    int position = -1;
                                    for (i = 0; i < sectionModel.contentArrayList.size(); i ++) {
                                        if (sectionModel.contentArrayList.get(i).isSelect){
                                            position = i;
                                            break;
                                        }
                                    }
                                    mPayStatus = position >= 0 ? Integer.valueOf(sectionModel.contentArrayList.get(i).value) : -1;

                                    // A staff section exists only when the list has this exact
                                    // size: 3 for history (index 2) or 2 otherwise (index 1). When
                                    // it is absent, mStaffID keeps its earlier value.
                                    if (arr.size() == 3){
                                        int staffIndex = 2;

                                        FilterSectionModel sectionModel1 = arr.get(staffIndex);
                                        int index = -1;
                                        for (i = 0; i < sectionModel1.contentArrayList.size(); i ++) {
                                            if (sectionModel1.contentArrayList.get(i).isSelect){
                                                index = i;
                                                break;
                                            }
                                        }
                                        mStaffID = index >= 0 ? sectionModel1.contentArrayList.get(i).value : "";
                                    }
                                }else{
                                    if (arr.size() == 2){
                                        int staffIndex = 1;

                                        FilterSectionModel sectionModel1 = arr.get(staffIndex);
                                        int index = -1;
                                        for (i = 0; i < sectionModel1.contentArrayList.size(); i ++) {
                                            if (sectionModel1.contentArrayList.get(i).isSelect){
                                                index = i;
                                                break;
                                            }
                                        }
                                        mStaffID = index >= 0 ? sectionModel1.contentArrayList.get(i).value : "";
                                    }
                                }
                                // Reloads with a loading dialog, because the user triggered it.
                                getBillInfosArrRequest(true);
                            }
                        };
                        // Full-screen in both dimensions. The blank area of the content view
                        // dismisses it on tap.
                        mFilterPop = new PopupWindow(mFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        mFilterPop.setAnimationStyle(R.style.popupWindowAnimRight);
                        mFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                bgAlpha(1f);
                            }
                        });

                        //设置可以获取焦点
                        mFilterPop.setFocusable(true);
                        //背景变暗
                        bgAlpha(0.6f);
                        // Placed at the top with a 100 px horizontal offset, just below the status
                        // bar. The window is dimmed beforehand, and the dismiss listener undoes
                        // this.
                        mFilterPop.showAtLocation(mListView, Gravity.TOP, 100, Run.getStatusBarHeight(mContext));
                    }else{
                        bgAlpha(0.6f);
                        mFilterPop.showAtLocation(mListView, Gravity.TOP, 100, Run.getStatusBarHeight(mContext));
                    }
                }
            }
        });

        // The left item goes back through a single-click listener, which guards against repeated
        // quick taps.
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        mListView.setDividerHeight(0);

        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray_color));

        // Starts the first load without a dialog, using the page-loading state instead.
        onReloadPage();
    }

    /**
     * Changes the alpha of the whole host window, not just this fragment, so every caller that
     * dims must have a matching restore. Here, the popup's dismiss listener provides that restore.
     */
    private void bgAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Both range views open the same dialog. Each chip returns early if it is already active,
     * which avoids a repeat request. Otherwise it recomputes the range and reloads from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.begin_time_view:
            case R.id.end_time_view:{
                // The confirm handler needs both dialog dates. Because those fields live on the
                // fragment, dates picked earlier are still there when the dialog reopens.
                if (mSelectTimeDialog == null){
                    mSelectTimeDialog = new ReportTimeSelectDialog(mContext, R.style.select_bottom_dialog);
                    mSelectTimeDialog.mStartDateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mIsSelectStart = true;
                            selectDateAction();
                        }
                    });
                    mSelectTimeDialog.mEndDateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mIsSelectStart = false;
                            selectDateAction();
                        }
                    });
                    mSelectTimeDialog.mConfirmView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(mEndDialogDate) || TextUtils.isEmpty(mStartDialogDate)){
                                Run.alert(getContext(), "请选择时间");
                                return;
                            }

                            // The confirmed dialog dates become the request range, and status 2
                            // marks the custom mode so changeTimeView leaves these times alone.
                            mStartTime = mStartDialogDate;
                            mEndTime = mEndDialogDate;

                            mTimeStatus = 2;
                            changeTimeView();

                            mCurPage = 1;
                            getBillInfosArrRequest(true);

                            mSelectTimeDialog.dismiss();
                        }
                    });
                }

                mSelectTimeDialog.show();
                break;
            }
            case R.id.last_month:{
                // Status 3 means last month. A second tap on the active chip does nothing.
                if (mTimeStatus == 3){
                    return;
                }
                mTimeStatus = 3;
                changeTimeView();

                mCurPage = 1;
                getBillInfosArrRequest(true);
                break;
            }
            case R.id.this_month:{
                if (mTimeStatus == 1){
                    return;
                }
                mTimeStatus = 1;
                changeTimeView();

                mCurPage = 1;
                getBillInfosArrRequest(true);
                break;
            }
            case R.id.this_week:{
                if (mTimeStatus == 0){
                    return;
                }
                mTimeStatus = 0;
                changeTimeView();

                mCurPage = 1;
                getBillInfosArrRequest(true);
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Opens the platform date picker on the current start or end time, depending on
     * mIsSelectStart, and falls back to today when that time is empty. The times are expected in
     * yyyy-MM-dd form.
     */
    void selectDateAction(){
        Calendar calendar = Calendar.getInstance();
        String time;
        if (mIsSelectStart){
            if (!TextUtils.isEmpty(mStartTime)){
                time = mStartTime;
            }else{
                time = DateUtil.getCurrentTime("yyyy-MM-dd");
            }
        }else{
            if (!TextUtils.isEmpty(mEndTime)){
                time = mEndTime;
            }else{
                time = DateUtil.getCurrentTime("yyyy-MM-dd");
            }
        }
        // The value is parsed with the same pattern it was stored in, so mStartTime and mEndTime
        // must keep that form for the picker to open on them.
        Date curDate = DateUtil.parseTime(time, "yyyy-MM-dd");
        calendar.setTime(curDate);
        DatePickerDialog dialog = new DatePickerDialog(getContext(), mDateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current moment, so future days cannot be chosen in the picker
        // itself.
        dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime());
        dialog.show();
    }

    /**
     * Turns the picked date into a yyyy-MM-dd value for the request and dialog, and an MM月dd日
     * label for the on-screen range view.
     */
    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // This Date constructor takes the year minus 1900. The month is zero-based in both the
            // picker and Date, so it passes straight through.
            Date date = new Date(year - 1900, month, dayOfMonth);
            String time =  DateUtil.formatDate(date, "yyyy-MM-dd");
            String dateStr =  DateUtil.formatDate(date, "MM月dd日");

            dealWithTime(time, time, dateStr);
        }
    };

    /**
     * Checks the picked date and, if it passes, stores it for the side chosen by mIsSelectStart.
     * Both the date passed in and the label update the dialog and the range text.
     */
    void dealWithTime(String time, String selectedDate, String showDate){
        long timestamp = DateUtil.getTimeStamp(time, "yyyy-MM-dd");
        // The stamp is compared against the current time in seconds, so any date after now is
        // rejected with an alert.
        long cur = System.currentTimeMillis() / 1000;

        if (timestamp > cur){
            Run.alert(getContext(), "请选择小于当前的时间值");
            return;
        }

        // Equal start and end pass because the checks are strict. For example, picking the same
        // day for both sides gives a one-day range. Each check runs only when the other side has
        // already been picked.
        if (mIsSelectStart){
            if (!TextUtils.isEmpty(mEndDialogDate)){
                if (timestamp > mEndTimeLong){
                    Run.alert(getContext(), "开始时间必须小于结束时间");
                    return;
                }
            }
        }else{
            if (!TextUtils.isEmpty(mStartDialogDate)){
                if (timestamp < mStartTimeLong){
                    Run.alert(getContext(), "结束时间必须大于开始时间");
                    return;
                }
            }
        }

        // The stored stamp must be refreshed together with the string, because the opposite side's
        // next check reads the stamp.
        if (mIsSelectStart) {
            mStartDialogDate = selectedDate;
            mStartTimeLong = DateUtil.getTimeStamp(mStartDialogDate, "yyyy-MM-dd");
            mSelectTimeDialog.mStartDateView.setText(mStartDialogDate);
            mBeginTimeView.setText(showDate);
        }else{
            mEndDialogDate = selectedDate;
            mEndTimeView.setText(showDate);
            mEndTimeLong = DateUtil.getTimeStamp(mEndDialogDate, "yyyy-MM-dd");
            mSelectTimeDialog.mEndDateView.setText(mEndDialogDate);
        }
    }

    /**
     * 改变相应的时间的UI
     */
    void changeTimeView(){
        // Two pill backgrounds share a 13 dp corner radius: the corner-colour one marks inactive
        // chips and the theme-colour one marks the active chip.
        CornerBorderDrawable drawableStatus = new CornerBorderDrawable();
        drawableStatus.setBackgroundColor(mContext.getResources().getColor(R.color.corner_color));
        drawableStatus.setCornerRadius(SizeUtil.pxFormDip(13, mContext));

        CornerBorderDrawable drawableStatus1 = new CornerBorderDrawable();
        drawableStatus1.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
        drawableStatus1.setCornerRadius(SizeUtil.pxFormDip(13, mContext));

        // Statuses 0, 1 and 3 also rewrite mStartTime and mEndTime from DateUtil's week and month
        // helpers. Any other value changes only styling.
        switch (mTimeStatus) {
            case 0:{
                mStartTime = DateUtil.getWeekDate(false, false);
                mEndTime = DateUtil.getWeekDate(true, false);
                drawableStatus1.attatchView(mThisWeekView);
                mThisWeekView.setTextColor(mContext.getResources().getColor(R.color.white));

                drawableStatus.attatchView(mThisMonthView, true);
                mThisMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));

                drawableStatus.attatchView(mLastMonthView, true);
                mLastMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));

                drawableStatus.attatchView(mBeginTimeLV, true);
                mBeginTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));

                drawableStatus.attatchView(mEndTimeLV, true);
                mEndTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                break;
            }
            case 1: {
                mStartTime = DateUtil.getMonthDate(false, false);
                mEndTime = DateUtil.getMonthDate(true, false);
                drawableStatus.attatchView(mThisWeekView, true);
                mThisWeekView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));

                drawableStatus1.attatchView(mThisMonthView);
                mThisMonthView.setTextColor(mContext.getResources().getColor(R.color.white));

                drawableStatus.attatchView(mLastMonthView, true);
                mLastMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));

                drawableStatus.attatchView(mBeginTimeLV, true);
                mBeginTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));

                drawableStatus.attatchView(mEndTimeLV, true);
                mEndTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                break;
            }
            // Custom range: the three chips are greyed out, while the range views keep their
            // current style and the times set by the confirm handler.
            case 2: {
                drawableStatus.attatchView(mThisWeekView, true);
                mThisWeekView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));

                drawableStatus.attatchView(mThisMonthView, true);
                mThisMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));

                drawableStatus.attatchView(mLastMonthView, true);
                mLastMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                break;
            }
            // The true second argument selects the previous month's bounds for both start and end.
            case 3:{
                mStartTime = DateUtil.getMonthDate(false, true);
                mEndTime = DateUtil.getMonthDate(true, true);
                drawableStatus1.attatchView(mLastMonthView);
                mLastMonthView.setTextColor(mContext.getResources().getColor(R.color.white));

                drawableStatus.attatchView(mThisMonthView, true);
                mThisMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));

                drawableStatus.attatchView(mThisWeekView, true);
                mThisWeekView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));

                drawableStatus.attatchView(mBeginTimeLV, true);
                mBeginTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));

                drawableStatus.attatchView(mEndTimeLV, true);
                mEndTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                break;
            }
            default:{
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Full reload: shows the page-loading state, resets to page 1, and sends the request without a
     * dialog.
     */
    @Override
    protected void onReloadPage() {
        setPageLoading(true);

        mCurPage = 1;

        getBillInfosArrRequest(false);
    }

    /**
     * Builds a fresh task from the current filter fields on each call, so every field must be set
     * before calling. The showDialog flag picks between a blocking loading dialog and a silent
     * load.
     */
    void getBillInfosArrRequest(Boolean showDialog){
        GetBillListTask task = new GetBillListTask(mContext) {
            @Override
            public void getSectionInfosArrSuccess(ArrayList<BillListSectionInfo> arr, int total) {
                setPageLoading(false);
                // Page 1 replaces the data and later pages append, so mCurPage must already hold
                // the page this response was requested for.
                if (mCurPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(arr);
                if (mListAdapter == null) {
                    mListAdapter = new CheckOutBillListAdapter(mContext);
                    mListView.setAdapter(mListAdapter);
                }
                else {
                    mListAdapter.notifyDataSetChanged();
                }

                // More pages are offered while the bills counted across all sections are fewer
                // than the server total. For example, 20 loaded out of 35 keeps load-more on.
                mListAdapter.loadMoreComplete(BillListSectionInfo.getCurrentBillTotalCountBy(mInfosArr) < total );
            }

            @Override
            public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject jsonObject) {
                super.onFail(httpJsonAsyncTask, jsonObject);
                setPageLoading(false);
                // A failed load-more decrements the page counter that onLoadMore had advanced, so
                // a retry asks for the same page. Any other failure shows the page-level failure
                // state.
                if (mListAdapter != null && mListAdapter.isLoadingMore()){
                    mCurPage--;
                    mListAdapter.loadMoreComplete(true);
                }else{
                    setPageLoadFail(true);
                }
            }
        };

        task.setShouldShowLoadingDialog(showDialog);
        // In cashier mode, the staff id always comes from the passed record, so the popup's staff
        // selection does not affect it.
        task.staffID = mIsStaff ? mInfo.staffID : mStaffID;
        task.startTime = mStartTime;
        task.payStatus = mPayStatus;
        task.endTime = mEndTime;
        task.page = mCurPage;
        task.orderID = mOrderID;
        task.payment = mPayment;
        task.start();
    }

    /**
     * Maps mInfosArr onto sections with headers: one section per date group, one row per bill.
     * Every section shows a header, and load-more is always enabled.
     */
    class CheckOutBillListAdapter extends AbsListViewAdapter{

        public CheckOutBillListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfSection() {
            return mInfosArr.size();
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.get(section).infosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. The layout is chosen from mIsHistory, which
            // stays fixed for the fragment's life, so recycled views always match.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(mIsHistory ? R.layout.history_bill_item_view : R.layout.bill_list_item_view, parent, false);
            }
            // Hides the divider on the first row of each section, so no line appears directly
            // under the header.
            ViewHolder.get(convertView, R.id.line_view).setVisibility(position == 0 ?  View.GONE : View.VISIBLE);

            BillListContentInfo infoModel = mInfosArr.get(section).infosArr.get(position);

            // History rows show member, status and time plus a bordered button that opens
            // logistics for that order. Other rows show an icon and time.
            if (mIsHistory){
                final CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
                cornerBorderDrawable.setBorderWidth(SizeUtil.pxFormDip(1, mContext));
                cornerBorderDrawable.setBorderColor(getColor(R.color.theme_color));
                cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(15, mContext));
                TextView lookView = ViewHolder.get(convertView, R.id.check_delivery);

                lookView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(
                                AppBaseActivity.getIntentWithFragment(mContext, LogisticsFragment.class)
                                        .putExtra("com.qianseit.EXTRA_ID", infoModel.orderID)
                        );
                    }
                });
                cornerBorderDrawable.attachView(lookView);


                TextView memberNameView = ViewHolder.get(convertView, R.id.member_name);
                memberNameView.setText("下单会员:" + infoModel.name);
                memberNameView.setVisibility(View.VISIBLE);

                TextView nameView = ViewHolder.get(convertView, R.id.bill_status);
                nameView.setText(infoModel.payStatus);
                nameView.setTextColor(getColor(infoModel.isPay ? R.color.theme_color : R.color.black));

                TextView timeView = ViewHolder.get(convertView, R.id.time);
                timeView.setText(infoModel.time);

            }else{

                ImageView imageView = ViewHolder.get(convertView, R.id.bill_icon);
                ImageLoaderUtil.displayImage(imageView, infoModel.icon);

                TextView contentTimeView = ViewHolder.get(convertView, R.id.bill_content_time);
                contentTimeView.setText(mIsHistory ? "时间:" + infoModel.time : infoModel.time);

            }

            TextView contentView = ViewHolder.get(convertView, R.id.bill_content);
            // The main text is the order number on history rows and the payment text elsewhere.
            // The price is always prefixed with the yuan sign.
            contentView.setText(mIsHistory ? "订单号:" + infoModel.orderID : infoModel.payment);

            TextView priceView = ViewHolder.get(convertView, R.id.bill_price);
            priceView.setText("￥" + infoModel.price);

            return convertView;
        }

        /**
         * Advances the page before requesting. The response's mCurPage check then appends instead
         * of replacing.
         */
        @Override
        public void onLoadMore() {
            mCurPage ++;
            getBillInfosArrRequest(false);
        }

        /**
         * Fills in the empty-state image and text when those views exist, and always returns true.
         */
        @Override
        protected boolean shouldDisplayEmptyView() {
            if (getEmptyImageView() != null){
                getEmptyImageView().setImageResource(R.drawable.bill_empty);
            }
            if (getEmptyTextView() != null){
                getEmptyTextView().setText("暂无账单内容");
            }
            return true;
        }

        @Override
        public View getSectionHeaderForSection(int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.bill_list_header_view, parent, false);
            }

            TextView billTimeView = ViewHolder.get(convertView, R.id.bill_time);
            billTimeView.setText(mInfosArr.get(section).sectionTime);
            return convertView;
        }

        /**
         * Rows without a member id do nothing. Otherwise the detail screen gets the order id, the
         * member id and, as isPrint, the history flag.
         */
        @Override
        public void onItemClick(int position, int section) {
            BillListContentInfo model = mInfosArr.get(section).infosArr.get(position);
            if (!TextUtils.isEmpty(model.memberID)){
                startActivity(
                        AppBaseActivity.getIntentWithFragment(mContext, WealthBillDetailFragment.class)
                                .putExtra("com.qianseit.EXTRA_ID", model.orderID)
                                .putExtra("com.qianseit.EXTRA_VALUE", model.memberID)
                                .putExtra("isPrint", mIsHistory)
                );
            }
        }

        @Override
        public boolean shouldExistSectionHeaderForSection(int section) {
            return true;
        }

        /**
         * View type 1 is kept as 1, and every other type collapses to 2.
         */
        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int viewType) {
            if (viewType == 1){
                return 1;
            }
            return 2;
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }
    }

}
