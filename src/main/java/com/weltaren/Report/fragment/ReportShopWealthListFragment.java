/*
 * Shows a paged list of store money or points records under a summary header, for a date range
 * chosen by preset buttons, a custom start/end dialog or a filter popup. The bundle extras pick
 * one of three layouts: single-day income submissions with a filter popup, per-store statistics
 * when a store id is passed, or a store report whose titles depend on mType. Every change of range
 * sets mPage to 1 and calls getListInfosArrRequest. Its success callback fills the header and
 * mInfosArr, and creates the adapter the first time. The adapter's load-more raises mPage, and
 * cancelable rows can be swiped to send a ReportCancelTask and then reload.
 */
package com.weltaren.Report.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltaren.Me.fragment.StaffRecordFilterContentView;
import com.weltaren.Me.model.FilterSectionModel;
import com.weltaren.R;
import com.weltaren.Report.api.ReportCancelTask;
import com.weltaren.Report.api.ReportShopWealthListTask;
import com.weltaren.Report.model.ShopWealthListInfo;
import com.weltaren.Report.view.ReportTimeSelectDialog;
import com.weltaren.Run;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.DateUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Fragment that holds the list state (mPage, mInfosArr, the date range and mode flags) shared by
 * the click handlers, the adapter and the request callback.
 */
public class ReportShopWealthListFragment extends AppBaseFragment implements View.OnClickListener{

    /**
     * Binds views, picks the layout mode from the bundle, then styles the time buttons and starts
     * the first load; onReloadPage must come last because the request callback writes to the views
     * looked up here.
     */
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.shop_wealth_list_content_view);
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ReportShopWealthListFragment.this.back();
            }
        });
        // The adapter is only attached in the request success callback, so clearing it here makes
        // the next success attach a fresh adapter to this list view.
        mListView = findViewById(R.id.list_view);
        // a re-attached fragment gets a new list view, which needs its own adapter
        mAdapter = null;
        mBranchName = findViewById(R.id.branch_name);
        mBranchProfit = findViewById(R.id.branch_profit);
        mBranchIncome = findViewById(R.id.branch_income);
        mBranchOutcome = findViewById(R.id.branch_outcome);
        mBranchLiRun = findViewById(R.id.branch_lirun);
        mThisWeekView = findViewById(R.id.this_week);
        mThisWeekView.setOnClickListener(this);
        mThisMonthView = findViewById(R.id.this_month);
        mThisMonthView.setOnClickListener(this);
        mLastMonthView = findViewById(R.id.last_month);
        mLastMonthView.setOnClickListener(this);
        mBeginTimeView = findViewById(R.id.begin_time);
        mBeginTimeLV = findViewById(R.id.begin_time_view);
        mBeginTimeLV.setOnClickListener(this);
        mEndTimeView = findViewById(R.id.end_time);
        mEndTimeLV = findViewById(R.id.end_time_view);
        mEndTimeLV.setOnClickListener(this);
        findViewById(R.id.output_type).setOnClickListener(this);
        //传进来了门店id，按传入的参数显示对应的页面
        if (!TextUtils.isEmpty(getExtraStringFromBundle("com.qianseit.EXTRA_ID"))){
            // EXTRA_VALUE true means the single-day submission list: the header and time rows are
            // hidden and filtering goes through the popup instead of the preset buttons.
            mIsSingleDayIncome = getExtraBooleanFromBundle("com.qianseit.EXTRA_VALUE");
            mBranchID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
            // The type extra defaults to 0 when absent; it is also sent to the server as pageType
            // and decides header labels and row styling.
            mType = getExtraIntFromBundle("type",0);
            if (mIsSingleDayIncome){
                getNavigationBar().setTitle("提交记录");
                findViewById(R.id.change_layout).setVisibility(View.GONE);
                findViewById(R.id.divider).setVisibility(View.GONE);
                findViewById(R.id.top_container_sec).setVisibility(View.GONE);
                findViewById(R.id.top_container).setVisibility(View.GONE);
                findViewById(R.id.time_container).setVisibility(View.GONE);
                TextView filter = getNavigationBar().setNavigationItem("筛选",null,1);
                filter.setTextColor(getColor(R.color.default_scanner_bgcolor));
                filter.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The popup and its content view are built once on first tap and reused
                        // afterwards, so callbacks set here stay bound for the fragment's
                        // lifetime.
                        if (mFilterView == null) {
                            mFilterView = new StaffRecordFilterContentView(mContext,1);
                            mFilterView.mBlank.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mFilterPop.dismiss();
                                }
                            });
                            mFilterView.mCallBack = new StaffRecordFilterContentView.FilterCallBack() {
                                @Override
                                public void commitCallBack(String start, String end, ArrayList<FilterSectionModel> models, Boolean isReset) {
                                    // A reset keeps the popup open; a commit closes it
                                    // before reloading.
                                    if (!isReset){
                                        mFilterPop.dismiss();
                                    }
                                    // The popup's start and end strings replace the current range
                                    // directly, bypassing the date ordering checks in
                                    // dealWithTime.
                                    mStartDate = start;
                                    mEndDate = end;
                                    mPage = 1;
                                    // Passing true shows the task's loading dialog, because the
                                    // page is already on screen.
                                    getListInfosArrRequest(true);
                                }
                            };
                            mFilterPop = new PopupWindow(mFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            // 设置动画效果
                            mFilterPop.setAnimationStyle(R.style.popupWindowAnimRight);
                            // Dimming is applied before each show and undone on every dismiss,
                            // whether from the blank area, a commit or the back key.
                            mFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    bgAlpha(1.0f);
                                }
                            });
                            // 设置可以获取集点
                            mFilterPop.setFocusable(true);
                            //设置背景透明度
                            bgAlpha(0.6f);
                            // Anchored to the top of the window, offset 100 px from the left and
                            // pushed down by the status bar height so it starts below it.
                            mFilterPop.showAtLocation(mListView,Gravity.TOP,100,
                                    Run.getStatusBarHeight(mContext));
                        }else {
                            bgAlpha(0.6f);
                            mFilterPop.showAtLocation(mListView,Gravity.TOP,100,
                                    Run.getStatusBarHeight(mContext));
                        }
                    }
                });
            }else{
                // mType 8 relabels the first header (recharge, spending, remaining); any other
                // type hides that header and shows the third one, whose views are only looked up
                // in this branch.
                getNavigationBar().setTitle(mType == 8 ? "预存款统计" : "积分统计");
                findViewById(R.id.refund_layout).setVisibility(View.GONE);
                findViewById(R.id.change_layout).setVisibility(View.GONE);
                if (mType == 8){
                    TextView titleTextView = findViewById(R.id.bussiness_title);
                    TextView commTextView = findViewById(R.id.commision_title);
                    TextView ratioTextView = findViewById(R.id.ratio_title);
                    titleTextView.setText("充值");
                    ratioTextView.setText("剩余");
                    commTextView.setText("支出");
                }else {
                    findViewById(R.id.top_container_sec).setVisibility(View.GONE);
                    findViewById(R.id.top_container_third).setVisibility(View.VISIBLE);
                    mName = findViewById(R.id.branch_name_sec);
                    mConsumeView = findViewById(R.id.consume_cont);
                    mCpnView = findViewById(R.id.cpn_count);
                    mGoodView = findViewById(R.id.good_count);
                    mFreezeView = findViewById(R.id.freeze_count);
                    findViewById(R.id.time_container).setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
            }
        }else {
            // Report mode: mType 7 keeps the refund row and uses income/spending/total-profit
            // labels, any other value hides it and uses in/out/balance labels.
            getNavigationBar().setTitle(mType == 7 ? "门店财务报表" : "门店对账单");
            if (mType != 7) {
                findViewById(R.id.refund_layout).setVisibility(View.GONE);
            }
            TextView titleTextView = findViewById(R.id.bussiness_title);
            TextView commTextView = findViewById(R.id.commision_title);
            TextView ratioTextView = findViewById(R.id.ratio_title);
            titleTextView.setText(mType == 7 ? "收入" : "进账");
            commTextView.setText(mType == 7 ? "支出" : "出账");
            ratioTextView.setText(mType == 7 ? "总利润" : "余额");
        }
        // Single-day mode hides the time row, so the preset styling and the preset date range are
        // skipped; its range comes only from the field defaults or the filter popup.
        if (!mIsSingleDayIncome){
            changeTimeView();
        }
        onReloadPage();

    }

    /**
     * Highlights the button for mTimeStatus and resets the others, and for preset statuses also
     * rewrites mStartDate and mEndDate; it does not request data itself.
     */
    void changeTimeView(){
        // Two drawables are built per call: defaultDrawable for inactive buttons and action, in
        // the theme color, for the selected one, both with a 13 dp corner radius.
        CornerBorderDrawable defaultDrawable = new CornerBorderDrawable();
        defaultDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.corner_color));
        defaultDrawable.setCornerRadius(SizeUtil.pxFormDip(13,mContext));
        CornerBorderDrawable action = new CornerBorderDrawable();
        action.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
        action.setCornerRadius(SizeUtil.pxFormDip(13,mContext));
        switch (mTimeStatus){
            //本周
            case 0:{
                // Status 0 uses DateUtil's week boundaries: the first flag picks end (true) or
                // start (false) of the period.
                mStartDate = DateUtil.getWeekDate(false,false);
                mEndDate = DateUtil.getWeekDate(true,false);
                action.attatchView(mThisWeekView);
                mThisWeekView.setTextColor(mContext.getResources().getColor(R.color.white));
                defaultDrawable.attatchView(mThisMonthView,true);
                mThisMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                defaultDrawable.attatchView(mLastMonthView,true);
                mLastMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                defaultDrawable.attatchView(mBeginTimeLV,true);
                mBeginTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                defaultDrawable.attatchView(mEndTimeLV,true);
                mEndTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
            }
            break;
            //本月
            case 1:{
                // Status 1 takes the month boundaries with the second flag false, while status 3
                // below passes true to get the same boundaries for the month before.
                mStartDate = DateUtil.getMonthDate(false,false);
                mEndDate = DateUtil.getMonthDate(true,false);
                defaultDrawable.attatchView(mThisWeekView,true);
                mThisWeekView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                action.attatchView(mThisMonthView);
                mThisMonthView.setTextColor(mContext.getResources().getColor(R.color.white));
                defaultDrawable.attatchView(mLastMonthView,true);
                mLastMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                defaultDrawable.attatchView(mBeginTimeLV,true);
                mBeginTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                defaultDrawable.attatchView(mEndTimeLV,true);
                mEndTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
            }
            break;
            //自定义
            case 2:{
                // Status 2 leaves mStartDate and mEndDate untouched, because the dialog confirm
                // handler copies them before calling here; both custom date views are highlighted
                // together.
                defaultDrawable.attatchView(mThisWeekView,true);
                mThisWeekView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                defaultDrawable.attatchView(mThisMonthView,true);
                mThisMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                defaultDrawable.attatchView(mLastMonthView,true);
                mLastMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                action.attatchView(mBeginTimeLV,true);
                mBeginTimeView.setTextColor(mContext.getResources().getColor(R.color.white));
                action.attatchView(mEndTimeLV,true);
                mEndTimeView.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            break;
            //上个月
            case 3:{
                mStartDate = DateUtil.getMonthDate(false,true);
                mEndDate = DateUtil.getMonthDate(true,true);
                action.attatchView(mLastMonthView);
                mLastMonthView.setTextColor(mContext.getResources().getColor(R.color.white));
                defaultDrawable.attatchView(mThisMonthView,true);
                mThisMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                defaultDrawable.attatchView(mThisWeekView,true);
                mThisWeekView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                defaultDrawable.attatchView(mBeginTimeLV,true);
                mBeginTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                defaultDrawable.attatchView(mEndTimeLV,true);
                mEndTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
            }

        }
    }

    /**
     *设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    private void bgAlpha(float bgAlpha){
        // Changes the alpha of the host activity's whole window; 0.6 dims it while the popup is
        // showing and 1.0 restores it, and getActivity() must be non-null when this runs.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.this_week:{
                // Tapping the preset that is already active returns early, so no duplicate request
                // is sent.
                if (mTimeStatus == 0){
                    return;
                }
                mTimeStatus = 0;
                changeTimeView();
                // Each range change restarts at page 1 so the success callback clears the old rows
                // before adding new ones.
                mPage = 1;
                getListInfosArrRequest(true);
            }
            break;
            case R.id.this_month:{
                if (mTimeStatus == 1){
                    return;
                }
                mTimeStatus = 1;
                changeTimeView();
                mPage = 1;
                getListInfosArrRequest(true);
            }
            break;
            case R.id.last_month:{
                if (mTimeStatus == 3){
                    return;
                }
                mTimeStatus = 3;
                changeTimeView();
                mPage = 1;
                getListInfosArrRequest(true);
            }
            break;
            case R.id.begin_time_view:
            case R.id.end_time_view:{
                // The custom-range dialog is created once; its start and end views set
                // mIsSelectStart before opening the date picker so dealWithTime knows which side
                // to update.
                if (mSelectTimeDialog == null){
                    mSelectTimeDialog = new ReportTimeSelectDialog(mContext,R.style.select_bottom_dialog);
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
                            // Both pending dialog dates must be chosen before confirming; only
                            // then are they copied into the range used by requests and status
                            // switched to 2.
                            if (TextUtils.isEmpty(mEndDialogDate) || TextUtils.isEmpty(mStartDialogDate)){
                                Run.alert(getContext(),"请选择时间");
                                return;
                            }
                            mStartDate = mStartDialogDate;
                            mEndDate = mEndDialogDate;
                            mTimeStatus = 2;
                            changeTimeView();
                            mPage = 1;
                            getListInfosArrRequest(true);
                            mSelectTimeDialog.dismiss();
                        }
                    });
                }
                mSelectTimeDialog.show();
            }
            break;
            case R.id.output_type:{
                // Delegates to the owner through mCallBack, a public field the owner assigns
                // before the user can tap this view.
                mCallBack.changeCallBack();
            }
            break;
        }
    }
    /**
     * Opens a system date picker seeded with the date already chosen for the current side, or
     * today when none is chosen, using yyyy-MM-dd both ways.
     */
    void selectDateAction(){
        Calendar calendar = Calendar.getInstance();
        String dateStr;
        if (mIsSelectStart){
            dateStr = !TextUtils.isEmpty(mStartDialogDate) ? mStartDialogDate : DateUtil.getCurrentTime("yyyy-MM-dd");
        }else {
            dateStr = !TextUtils.isEmpty(mEndDialogDate) ? mEndDialogDate : DateUtil.getCurrentTime("yyyy-MM-dd");
        }
        calendar.setTime(DateUtil.parseTime(dateStr,"yyyy-MM-dd"));
        DatePickerDialog dialog = new DatePickerDialog(getContext(),mDateListener,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current moment so future days cannot be picked; dealWithTime
        // still checks again.
        dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime());
        dialog.show();
    }

    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The deprecated Date constructor takes years counted from 1900 and a zero-based
            // month, which matches the zero-based month the picker passes in.
            Date date = new Date(year - 1900,month , dayOfMonth);
            String text = DateUtil.formatDate(date,"yyyy-MM-dd");
            String timeText = DateUtil.formatDate(date,"MM月dd日");
            // The same yyyy-MM-dd text is passed as both the value to check and the value to keep;
            // the MM月dd日 form is only for display.
            dealWithTime(text,text,timeText);
        }
    };

    /**
     * Validates a picked day, then stores it as the pending start or end depending on
     * mIsSelectStart. getTimeStamp's result is compared with currentTimeMillis()/1000, so it is
     * handled as seconds here.
     */
    void dealWithTime(String selectStr,String sendDate,String showDate){
        long current = DateUtil.getTimeStamp(selectStr,"yyyy-MM-dd");
        if (current > System.currentTimeMillis() / 1000){
            Run.alert(getContext(),"请选择小于当前的时间值");
            return;
        }else {
            if (mIsSelectStart){
                if (!TextUtils.isEmpty(mEndDialogDate)){
                    // A start is rejected only when it falls after the chosen end, and an end only
                    // when it falls before the chosen start, so equal days are allowed and give a
                    // single-day range.
                    if (current > mEndTime){
                        Run.alert(getContext(),"开始时间必须小于结束时间");
                        return;
                    }
                }
            }else {
                if (!TextUtils.isEmpty(mStartDialogDate)){
                    if (current < mStartTime){
                        Run.alert(getContext(),"结束时间必须大于开始时间");
                        return;
                    }
                }
            }
        }
        // Only valid picks reach here: the date string and its timestamp are stored together so
        // later checks compare against mStartTime or mEndTime.
        if (mIsSelectStart){
            mStartDialogDate = sendDate;
            mStartTime = DateUtil.getTimeStamp(sendDate,"yyyy-MM-dd");
            mSelectTimeDialog.mStartDateView.setText(mStartDialogDate);
            mBeginTimeView.setText(showDate);
        }else {
            mEndDialogDate = sendDate;
            mEndTime = DateUtil.getTimeStamp(sendDate,"yyyy-MM-dd");
            mSelectTimeDialog.mEndDateView.setText(mEndDialogDate);
            mEndTimeView.setText(showDate);
        }
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        mPage = 1;
        getListInfosArrRequest(false);
    }

    private PopupWindow mFilterPop;
    // 门店id
    public String mBranchID;
    /**
     * Receives the output-type tap; the owning screen is expected to set it.
     */
    public ListCallBack mCallBack;
    //隐藏的类型页面
    public int mType = 1;
    // 是否是单日收入提交列表
    Boolean mIsSingleDayIncome = false;
    StaffRecordFilterContentView mFilterView;
    //开始时间
    String mStartDate = DateUtil.getWeekDate(false,false);
    /**
     * Timestamp of the pending start pick, used only to check that an end pick is not earlier.
     */
    long mStartTime;
    String mStartDialogDate;
    //结束时间
    String mEndDate = DateUtil.getWeekDate(true,false);
    long mEndTime;
    String mEndDialogDate;
    //选择的类型
    int mTimeStatus = 1;
    //要选择的是开始时间还是结束时间
    Boolean mIsSelectStart;
    /**
     * 1-based page sent with each request; load-more raises it and a failed load-more lowers it
     * back.
     */
    int mPage = 1;
    ListView mListView;
    WealthListAdapter mAdapter;
    /**
     * All loaded rows across pages; cleared only when a page-1 response arrives.
     */
    ArrayList<ShopWealthListInfo> mInfosArr = new ArrayList<>();
    //显示开始时间的 view、结束时间的 view
    TextView mBeginTimeView,mEndTimeView;
    View mBeginTimeLV,mEndTimeLV;
    //显示支出、收入、利润、余额的 View
    TextView mBranchName,mBranchIncome,mBranchOutcome,mBranchProfit,mBranchLiRun;
    TextView mThisWeekView,mThisMonthView,mLastMonthView;
    ReportTimeSelectDialog mSelectTimeDialog;
    //第三个topView
    TextView mName,mConsumeView,mCpnView,mGoodView,mFreezeView;


    /**
     * Adapter over mInfosArr with one section; it draws one of two row layouts depending on
     * mIsSingleDayIncome.
     */
    class WealthListAdapter extends AbsListViewAdapter {

        public WealthListAdapter(Context c) {
            super(c);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // Single-day rows show time, amount, an optional memo and a status whose color is gray
            // when type is "2" and the theme color otherwise.
            if (mIsSingleDayIncome){
                View contentView;
                if (convertView == null){
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.single_day_commit_record_item,parent,false);
                }else {
                    contentView = convertView;
                }
                ShopWealthListInfo info = mInfosArr.get(position);
                TextView time = ViewHolder.get(contentView,R.id.time);
                TextView amount = ViewHolder.get(contentView,R.id.amount);
                TextView memo = ViewHolder.get(contentView,R.id.memo);
                TextView status = ViewHolder.get(contentView,R.id.status);
                time.setText(info.time);
                amount.setText(info.number);
                memo.setText(info.remark);
                memo.setVisibility(!TextUtils.isEmpty(info.remark) ? View.VISIBLE : View.GONE);
                status.setText(info.typeName);
                // info.type is dereferenced, so each row is expected to carry a non-null type.
                status.setTextColor(mContext.getResources().getColor((info.type.equals("2") ? R.color.gray : R.color.theme_color)));
                return contentView;
            }else {
                View contentView;
                if (convertView == null){
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.shop_wealth_list_item_view,parent,false);
                }else {
                    contentView = convertView;
                }
                View containerView = ViewHolder.get(contentView,R.id.container_view);
                final ShopWealthListInfo info = mInfosArr.get(position);
                final SwipeMenuLayout swipe = ViewHolder.get(contentView,R.id.swipe);
                // Only rows marked canCancel can be swiped open to reveal the cancel button.
                swipe.setSwipeEnable(info.canCancel);
                // The listener is reattached on every bind so a recycled row cancels the record
                // now shown, not the one it first held.
                ViewHolder.get(contentView,R.id.list_cancel).setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Closes the swipe menu first so the row is not left open behind the
                        // confirm alert.
                        swipe.quickClose();
                        final AlertController alert = AlertController.buildAlert(mContext,"确定撤销这笔记账吗？","取消","确定");
                        alert.setOnItemClickListener(new AlertController.OnItemClickListener() {
                            @Override
                            public void onItemClick(AlertController dialog, int which) {
                                // Index 1 is the second button label given to buildAlert, the
                                // confirm one; the first only closes the alert.
                                if (which == 1){
                                    ReportCancelTask cancel = new ReportCancelTask(mContext){
                                        @Override
                                        public void onSuccess(HttpJsonAsyncTask will, JSONObject json) {
                                            Run.alert(mContext,"撤销成功");
                                            // After a cancel the list restarts at page 1 without a
                                            // progress dialog, since the cancel task already
                                            // showed one.
                                            mPage = 1;
                                            getListInfosArrRequest(false);
                                        }
                                    };
                                    cancel.setShouldAlertErrorMsg(true);
                                    cancel.setShouldShowLoadingDialog(true);
                                    cancel.financeID = info.financeID;
                                    cancel.type = mType;
                                    cancel.start();
                                }
                            }
                        });
                        alert.show();
                    }
                });
                // Cancelable rows get a faint red tint (alpha 10 of 255) so they stand out from
                // plain white rows.
                containerView.setBackgroundColor(info.canCancel ? Color.argb(10,245,0,0) : getColor(R.color.white));
                ViewHolder.get(contentView,R.id.circle_view).setVisibility(mType == 8 ? View.GONE : View.VISIBLE);
                TextView nameView = ViewHolder.get(contentView,R.id.wealth_name);
                TextView remarkView = ViewHolder.get(contentView,R.id.wealth_remark);
                TextView time = ViewHolder.get(contentView,R.id.time);
                TextView cont = ViewHolder.get(contentView,R.id.inout_number);
                View imageView = ViewHolder.get(contentView,R.id.type_icon);
                nameView.setText(info.typeName);
                // The remark is wrapped in full-width parentheses when present and left blank
                // otherwise.
                remarkView.setText(TextUtils.isEmpty(info.remark) ? "": "（"+info.remark+"）");
                time.setText(info.time);
                // Type "1" amounts use the gray color and every other type uses the pay-success
                // color.
                cont.setTextColor(getColor(info.type.equals("1") ? R.color.color_666 : R.color.pay_success_color));
                cont.setText(info.number);
                imageView.setVisibility(View.GONE);
                return contentView;
            }

        }

        @Override
        public void onLoadMore() {
            // Requests the next page; if it fails, onFail in the request lowers mPage so the same
            // page is asked for again.
            mPage += 1;
            getListInfosArrRequest(false);
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // The empty-state text follows the mode: no single-day submissions versus no store
            // report data.
            getEmptyTextView().setText(mIsSingleDayIncome? "暂无门店单日收入提交记录" : "暂无门店报表数据");
            return true;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Only single-day rows open a detail screen, passing the row's financeID as the id and
            // false as the value extra.
            if (mIsSingleDayIncome){
                ShopWealthListInfo info = mInfosArr.get(position);
                startActivity(AppBaseActivity.getIntentWithFragment(mContext,SingleDayIncomeFragment.class).putExtra("com.qianseit.EXTRA_ID",info.financeID).putExtra("com.qianseit.EXTRA_VALUE",false));
            }

        }
    }

    /**
     * Sends one list request with the current store id, mType, date range, mode flag and mPage;
     * the same callbacks handle first loads, range changes and load-more.
     */
    void getListInfosArrRequest(Boolean shouldShowProgressDialog){
        ReportShopWealthListTask task = new ReportShopWealthListTask(mContext){
            @Override
            public void getWealthListSuccess(ArrayList<ShopWealthListInfo> arrayList, int total, String name, String profit, String income, String other, String other_sec) {
                setPageLoading(false);
                // Page 1 replaces the list and later pages append, so callers must set mPage
                // before calling.
                if (mPage == 1){
                    mInfosArr.clear();
                }
                mInfosArr.addAll(arrayList);
                mBranchName.setText(name);
                mBranchIncome.setText(income);
                // For mType 8 the two extra totals swap places: other fills the remaining field
                // and other_sec the spending field, the reverse of other types.
                if (mType == 8){
                    mBranchOutcome.setText(other_sec);
                    mBranchLiRun.setText(other);
                }else {
                    mBranchOutcome.setText(other);
                    mBranchLiRun.setText(other_sec);
                }
                mBranchProfit.setText(profit);
                // For mType 9 the totals also fill the third header, whose views exist only when
                // it was set up in initialize.
                if (mType == 9){
                    mName.setText(name);
                    mGoodView.setText(profit);
                    mCpnView.setText(other_sec);
                    mConsumeView.setText(income);
                    mFreezeView.setText(other);
                }
                // The first success attaches a new adapter; later ones just refresh, since
                // mInfosArr is the same list the adapter reads.
                if (mAdapter == null){
                    mAdapter = new WealthListAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                }else {
                    mAdapter.notifyDataSetChanged();
                }
                // Leaves load-more on while fewer rows than total are held: with total 25 and 20
                // loaded, 20 < 25 allows another page, and at 25 it stops.
                mAdapter.loadMoreComplete(mInfosArr.size() < total);
            }

            @Override
            public void onFail(HttpJsonAsyncTask will, JSONObject json) {
                super.onFail(will, json);
                setPageLoading(false);
                // A failed load-more rolls mPage back and ends the loading footer so the user can
                // retry; any other failure shows the page's load-failure state.
                if (mAdapter != null && mAdapter.isLoadingMore()){
                    mPage -= 1;
                    mAdapter.loadMoreComplete(true);
                }else {
                    setPageLoadFail(true);
                }
            }
        };
        task.setShouldShowLoadingDialog(shouldShowProgressDialog);
        task.branchID = mBranchID;
        // type is always sent as 0 here; the page kind travels in pageType instead.
        task.type = 0;
        task.pageType = mType;
        task.endTime = mEndDate;
        task.startTime = mStartDate;
        task.isSingleIncome = mIsSingleDayIncome;
        task.setPage(mPage);
        task.start();
    }

    /**
     * Implemented by the screen that hosts this fragment, so a tap on the output-type view can
     * switch what it shows.
     */
    interface ListCallBack{
        void changeCallBack();
    }
}
