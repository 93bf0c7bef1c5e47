/*
 * Shows one staff member's dividend report for a date range: two totals, a paged per-day list, and
 * a separate refund amount. The range comes from mTimeStatus (0 this week, 1 this month, 3 last
 * month, 2 a custom range picked in a bottom dialog). changeTimeView turns that status into
 * mStartDate/mEndDate and button styling. getListInfosArrRequest then sends those dates with mPage
 * to ReportDetailTask and merges the result into mInfosArr, which the inner adapter renders.
 * Custom dates are checked by dealWithTime and kept as pending dialog values until the dialog's
 * confirm button copies them into the live range.
 */
package com.weltaren.Report.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Report.api.ReportDetailTask;
import com.weltaren.Report.api.ReportRefundMoneyTask;
import com.weltaren.Report.model.ReportDetailListInfo;
import com.weltaren.Report.model.SingleDayListInfo;
import com.weltaren.Report.model.StaffReportListInfo;
import com.weltaren.Report.view.ReportTimeSelectDialog;
import com.weltaren.Run;
import com.weltaren.Wealth.fragment.WealthWithdrawFragment;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.DateUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class ReportDetailFragment extends AppBaseFragment implements View.OnClickListener{
    TextView mBeginTimeView;
    View mBeginTimeLV;
    TextView mEndTimeView;
    View mEndTimeLV;
    /**
     * Which end of the custom range the date picker is editing. The dialog's start and end labels
     * set it just before selectDateAction, and dealWithTime reads it to decide which value to
     * check and store.
     */
    Boolean mIsSelectStart;

    /**
     * Timestamps of the pending dialog dates, in the same unit DateUtil.getTimeStamp returns.
     * dealWithTime uses them only for the start-before-end checks.
     */
    long mStartTime;
    long mEndTime;

    ReportTimeSelectDialog mSelectTimeDialog;
    /**
     * Pending custom dates in yyyy-MM-dd form. They stay set between openings because the dialog
     * is created once and reused, and they reach the request only when confirm is pressed.
     */
    String mEndDialogDate;
    String mStartDialogDate;

    TextView mCommisionView;
    TextView mBusinessView;
    TextView mRefundMoneyView;

    /**
     * Rows gathered across all loaded pages. A success for page 1 replaces the rows; later pages
     * append to them.
     */
    ArrayList<ReportDetailListInfo> mInfosArr = new ArrayList<>();
    ListView mListView;
    ReportDetailListAdapter mAdpter;
    /**
     * One-based page number sent with each list request. Every new range resets it to 1, and
     * load-more raises it by one.
     */
    int mPage = 1;

    TextView mThisWeekView;
    TextView mThisMonthView;
    TextView mLastMonthView;

    /**
     * Seeded with this week's range to match the default status 0; changeTimeView sets the same
     * values again during initialize.
     */
    String mStartDate = DateUtil.getWeekDate(false, false);
    String mEndDate = DateUtil.getWeekDate(true, false);
    /**
     * 0 this week, 1 this month, 2 custom range, 3 last month; the onClick handlers and
     * changeTimeView switch on these values.
     */
    int mTimeStatus = 0;

    /**
     * Passed unchanged to both request tasks and to every SingleDayOrderListFragment this screen
     * opens.
     */
    Boolean mIsRecommend;

    StaffReportListInfo mStaffInfo;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.report_detail_content_view);
        getNavigationBar().setTitle("分红详情");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        mListView = (ListView) findViewById(R.id.report_detail_list_view);

        // The staff record must be in the bundle, because the lines that follow read its fields
        // without a null check.
        mStaffInfo = getBundle().getParcelable("com.qianseit.EXTRA_VALUE");

        // The withdraw action is added only when the report belongs to the logged-in staff member.
        if(mStaffInfo.staffID.equals(UserInfo.getLoginUserInfo().staffID)) {
            TextView view = getNavigationBar().setNavigationItem("申请提现", null, 1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(WealthWithdrawFragment.class);
                }
            });
            view.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
        }

        mIsRecommend = getExtraBooleanFromBundle("com.qianseit.EXTRA_EXTRA_VALUE");

        ((TextView)findViewById(R.id.staff_name)).setText(mStaffInfo.staffName);
        ((RatingBar)findViewById(R.id.staff_rating)).setRating(Integer.valueOf(mStaffInfo.level));
        ((TextView)findViewById(R.id.staff_ratio)).setText(mStaffInfo.ratio);
        mCommisionView = (TextView) findViewById(R.id.staff_commision);
        mBusinessView = (TextView) findViewById(R.id.staff_business);
        mRefundMoneyView = (TextView) findViewById(R.id.staff_refund);

        mThisWeekView = (TextView) findViewById(R.id.this_week);
        mThisWeekView.setOnClickListener(this);

        mThisMonthView = (TextView) findViewById(R.id.this_month);
        mThisMonthView.setOnClickListener(this);

        mLastMonthView = (TextView) findViewById(R.id.last_month);
        mLastMonthView.setOnClickListener(this);

        mBeginTimeView = (TextView) findViewById(R.id.begin_time);
        mBeginTimeLV = findViewById(R.id.begin_time_view);
        mBeginTimeLV.setOnClickListener(this);

        mEndTimeView = (TextView) findViewById(R.id.end_time);
        mEndTimeLV = findViewById(R.id.end_time_view);
        mEndTimeLV.setOnClickListener(this);

        findViewById(R.id.refund_layout).setOnClickListener(this);

        // The order matters: changeTimeView fixes the dates before the first list request reads
        // them. The refund request runs once here and is not repeated when the range changes.
        changeTimeView();
        onReloadPage();
        getReundMoneyRequest();
    }

    //退款
    void getReundMoneyRequest() {
        // Only the refund total from the callback is shown. The per-day list and count it also
        // receives are not used on this screen.
        ReportRefundMoneyTask task = new ReportRefundMoneyTask(mContext) {
            @Override
            public void getReportOrderListInfosArrSuccess(ArrayList<SingleDayListInfo> arr, String refundMonty, int count) {
                mRefundMoneyView.setText(refundMonty);
            }
        };
        task.isTeam = mIsRecommend;
        task.staffID = mStaffInfo.staffID;
        task.start();
    }

    @Override
    protected void onReloadPage() {
        // A full reload always starts again from page 1; false means no loading dialog, since the
        // page-level loading state is shown instead.
        setPageLoading(true);
        mPage = 1;
        getListInfosArrRequest(false);
    }

    /**
     * Results go into shared fields, so the response with the current mPage decides whether rows
     * are replaced or appended. The loading flag only controls the task's modal dialog; range
     * changes pass true and load-more passes false.
     */
    void getListInfosArrRequest(Boolean loading) {
        ReportDetailTask listTask = new ReportDetailTask(mContext) {
            @Override
            public void getReportDetailSuccess(ArrayList<ReportDetailListInfo> arr, int count, String businessMoney, String commision) {
                setPageLoading(false);
                // Page 1 means a new range or a reload, so earlier rows are dropped before the new
                // ones are added.
                if(mPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(arr);
                mCommisionView.setText(commision);
                mBusinessView.setText(businessMoney);
                if(mAdpter == null) {
                    mAdpter = new ReportDetailListAdapter(mContext);
                    mListView.setAdapter(mAdpter);
                } else {
                    mAdpter.notifyDataSetChanged();
                }
                // More pages are allowed while fewer rows are held than the server's count. For
                // example, count 25 with 20 rows loaded passes true; at 25 rows it passes false.
                mAdpter.loadMoreComplete(mInfosArr.size() < count);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject result) {
                super.onFail(task, result);
                setPageLoading(false);
                // A failed load-more rolls mPage back so the next attempt asks for the same page
                // again and re-enables load-more. Any other failure shows the page-level error
                // state.
                if(mAdpter!= null && mAdpter.isLoadingMore()) {
                    mPage--;
                    mAdpter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        listTask.setShouldShowLoadingDialog(loading);
        listTask.isRecommend = mIsRecommend;
        listTask.staffID = mStaffInfo.staffID;
        listTask.endDate = mEndDate;
        listTask.startDate = mStartDate;
        listTask.setPage(mPage);
        listTask.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.last_month:
                // Tapping the preset that is already active returns early, so no duplicate request
                // is sent.
                if(mTimeStatus == 3) return;
                mTimeStatus = 3;
                changeTimeView();
                mPage = 1;
                getListInfosArrRequest(true);
                break;
            case R.id.this_month:
                if(mTimeStatus == 1) return;
                mTimeStatus = 1;
                changeTimeView();
                mPage = 1;
                getListInfosArrRequest(true);
                break;
            case R.id.this_week:
                if(mTimeStatus == 0) return;
                mTimeStatus = 0;
                changeTimeView();
                mPage = 1;
                getListInfosArrRequest(true);
                break;
            case R.id.begin_time_view:
            case R.id.end_time_view:{
                // The dialog and its three listeners are built on first use only; later taps on
                // either time box just show the same instance again.
                if(mSelectTimeDialog == null) {
                    mSelectTimeDialog = new ReportTimeSelectDialog(mContext, R.style.select_bottom_dialog);

                    mSelectTimeDialog.mStartDateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mIsSelectStart = true;
                            selectDateAction();
                        }
                    });

                    mSelectTimeDialog.mEndDateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mIsSelectStart = false;
                            selectDateAction();

                        }
                    });

                    mSelectTimeDialog.mConfirmView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both ends must have been picked; a single chosen date cannot be
                            // confirmed.
                            if(TextUtils.isEmpty(mEndDialogDate) || TextUtils.isEmpty(mStartDialogDate)) {
                                Run.alert(getContext(), "请选择时间");
                            } else {
                                mStartDate = mStartDialogDate;
                                mEndDate = mEndDialogDate;
                                // substring(5) drops the four-digit year and its hyphen, leaving
                                // MM-dd. This replaces the MM月dd日 label that dealWithTime set
                                // while the user was picking.
                                mBeginTimeView.setText(mStartDate.substring(5));
                                mEndTimeView.setText(mEndDate.substring(5));
                                // Status 2 makes changeTimeView keep the confirmed dates and only
                                // restyle the buttons.
                                mTimeStatus = 2;
                                changeTimeView();
                                mPage = 1;
                                getListInfosArrRequest(true);
                                mSelectTimeDialog.dismiss();
                            }
                        }
                    });

                }
                mSelectTimeDialog.show();
                break;
            }
            // Opens the order list in refund mode with an empty date, rather than a single day's
            // orders.
            case R.id.refund_layout:{
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, SingleDayOrderListFragment.class)
                        .putExtra("com.qianseit.EXTRA_DATA", "")
                        .putExtra("com.qianseit.EXTRA_ID", mStaffInfo.staffID)
                        .putExtra("isRecommend", mIsRecommend)
                        .putExtra("isRefund", true));
                break;
            }

        }
    }

    /**
     * Sets mStartDate and mEndDate for the preset ranges and highlights the active button. For
     * status 2 it leaves the dates alone, greys the preset buttons and highlights the dates.
     */
    void changeTimeView() {
        // Two new drawables are built on every call, and each one is attached to several views in
        // the branches below.
        CornerBorderDrawable grayDrawable = new CornerBorderDrawable();
        grayDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.corner_color));
        grayDrawable.setCornerRadius(SizeUtil.pxFormDip(13, mContext));

        CornerBorderDrawable bluewDrawable = new CornerBorderDrawable();
        bluewDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
        bluewDrawable.setCornerRadius(SizeUtil.pxFormDip(13, mContext));


        // Status 2 sets no dates, and any unknown status changes nothing, so the range last
        // assigned stays in effect.
        switch (mTimeStatus) {
            case 0:
                mStartDate = DateUtil.getWeekDate(false, false);
                mEndDate = DateUtil.getWeekDate(true, false);

                bluewDrawable.attatchView(mThisWeekView);
                mThisWeekView.setTextColor(mContext.getResources().getColor(R.color.white));
                grayDrawable.attatchView(mThisMonthView, true);
                mThisMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                grayDrawable.attatchView(mLastMonthView, true);
                mLastMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                grayDrawable.attatchView(mBeginTimeLV, true);
                mBeginTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                grayDrawable.attatchView(mEndTimeLV, true);
                mEndTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                break;
            case 1:
                mStartDate = DateUtil.getMonthDate(false, false);
                mEndDate = DateUtil.getMonthDate(true, false);

                grayDrawable.attatchView(mThisWeekView, true);
                mThisWeekView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                bluewDrawable.attatchView(mThisMonthView);
                mThisMonthView.setTextColor(mContext.getResources().getColor(R.color.white));
                grayDrawable.attatchView(mLastMonthView, true);
                mLastMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                grayDrawable.attatchView(mBeginTimeLV, true);
                mBeginTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                grayDrawable.attatchView(mEndTimeLV, true);
                mEndTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                break;
            case 2:
                grayDrawable.attatchView(mThisWeekView, true);
                mThisWeekView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                grayDrawable.attatchView(mThisMonthView, true);
                mThisMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                grayDrawable.attatchView(mLastMonthView, true);
                mLastMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                bluewDrawable.attatchView(mBeginTimeLV, true);
                mBeginTimeView.setTextColor(mContext.getResources().getColor(R.color.white));
                bluewDrawable.attatchView(mEndTimeLV, true);
                mEndTimeView.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 3:
                mStartDate = DateUtil.getMonthDate(false, true);
                mEndDate = DateUtil.getMonthDate(true, true);

                bluewDrawable.attatchView(mLastMonthView);
                mLastMonthView.setTextColor(mContext.getResources().getColor(R.color.white));
                grayDrawable.attatchView(mThisMonthView, true);
                mThisMonthView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                grayDrawable.attatchView(mThisWeekView, true);
                mThisWeekView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                grayDrawable.attatchView(mBeginTimeLV, true);
                mBeginTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                grayDrawable.attatchView(mEndTimeLV, true);
                mEndTimeView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                break;
            default:
                break;
        }
    }

    /**
     * Reads mInfosArr directly as one section. The fragment must call notifyDataSetChanged after
     * changing that list, as the success callback does.
     */
    class ReportDetailListAdapter extends AbsListViewAdapter {
        public ReportDetailListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and all four text fields are overwritten below, so
            // no value from an earlier row is left behind.
            if (null == convertView) {
                convertView = LayoutInflater.from(ReportDetailFragment.this.mContext).inflate(R.layout.report_detail_list_item_view, parent, false);
            }
            ReportDetailListInfo info = mInfosArr.get(position);

            ((TextView)(ViewHolder.get(convertView, R.id.first_title))).setText(info.day);
            ((TextView)(ViewHolder.get(convertView, R.id.sec_title))).setText(info.num);
            ((TextView)(ViewHolder.get(convertView, R.id.third_title))).setText(info.total);
            ((TextView)(ViewHolder.get(convertView, R.id.fourth_title))).setText(info.commision);

            return convertView;
        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request goes out, and the failure path in
            // getListInfosArrRequest lowers it again if that page cannot be loaded.
            mPage += 1;
            getListInfosArrRequest(false);
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyTextView().setText("暂无相关报表数据");
            return true;
        }

        /**
         * Passes the tapped day and the whole row, plus the staff record and flags, so the day's
         * order list can open without fetching the row again.
         */
        @Override
        public void onItemClick(int position, int section) {
            ReportDetailListInfo info = mInfosArr.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("com.qianseit.EXTRA_DATA", info.day);
            bundle.putString("com.qianseit.EXTRA_ID", mStaffInfo.staffID);
            bundle.putBoolean("isRecommend", mIsRecommend);
            bundle.putBoolean("isRefund", false);
            bundle.putParcelable("com.qianseit.EXTRA_EXTRA_VALUE", info);
            bundle.putParcelable("com.qianseit.EXTRA_VALUE", mStaffInfo);
            startActivity(SingleDayOrderListFragment.class, bundle);
        }


    }

    /**
     * The picker opens on the pending date for the end being edited, or on today if that end has
     * no date yet.
     */
    void selectDateAction() {
        Calendar calendar= Calendar.getInstance();
        String dateStr;
        if(mIsSelectStart) {
            if(!TextUtils.isEmpty(mStartDialogDate)) {
                dateStr = mStartDialogDate;
            } else {
                dateStr = DateUtil.getCurrentTime("yyyy-MM-dd");
            }
        } else {
            if(!TextUtils.isEmpty(mEndDialogDate)) {
                dateStr = mEndDialogDate;
            } else {
                dateStr = DateUtil.getCurrentTime("yyyy-MM-dd");
            }
        }
        calendar.setTime(DateUtil.parseTime(dateStr, "yyyy-MM-dd"));
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so no
        // adjustment is needed.
        DatePickerDialog picker = new DatePickerDialog(getContext(), mDateListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after the present moment cannot be chosen in the picker; dealWithTime checks this
        // bound again.
        Calendar maxDate = Calendar.getInstance();
        Date date = maxDate.getTime();
        picker.getDatePicker().setMaxDate(date.getTime());
        picker.show();
    }

    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener()  {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The deprecated Date constructor counts years from 1900 and months from zero, the
            // same month numbering the picker delivers. The result is midnight local time on the
            // chosen day.
            Date date = new Date(year - 1900, month, dayOfMonth);
            String dateStr = DateUtil.formatDate(date, "yyyy-MM-dd");
            String showStr = DateUtil.formatDate(date, "MM月dd日");
            dealWithTime(dateStr, dateStr, showStr);
        }
    };

    /**
     * showDialogStr is saved as the pending date and shown in the dialog, and viewStr goes on the
     * screen label. A rejected date shows an alert and leaves every earlier value as it was.
     */
    void dealWithTime(String dateStr, String showDialogStr, String viewStr) {
        long curentTime = DateUtil.getTimeStamp(dateStr, "yyyy-MM-dd");
        // The timestamp is compared with the current time in whole seconds. Today's date is
        // accepted because its midnight has already passed.
        if(curentTime > System.currentTimeMillis() / 1000) {
            Run.alert(getContext(), "请选择小于当前的时间值");
            return;
        } else {
            if (mIsSelectStart) {
                if (!TextUtils.isEmpty(mEndDialogDate)) {
                    // Each end is checked against the other only once the other has been picked.
                    // Equal dates pass, so a one-day range is allowed.
                    if (curentTime > mEndTime) {
                        Run.alert(getContext(), "开始时间必须小于结束时间");
                        return;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(mStartDialogDate)) {
                    if (curentTime < mStartTime) {
                        Run.alert(getContext(), "结束时间必须大于开始时间");
                        return;
                    }
                }
            }
        }
        // The timestamp is recomputed from the stored string so that later ordering checks use the
        // value of the accepted date.
        if(mIsSelectStart) {
            mStartDialogDate = showDialogStr;
            mStartTime = DateUtil.getTimeStamp(mStartDialogDate, "yyyy-MM-dd");
            mSelectTimeDialog.mStartDateView.setText(mStartDialogDate);
            mBeginTimeView.setText(viewStr);
        } else {
            mEndDialogDate = showDialogStr;
            mEndTime = DateUtil.getTimeStamp(mEndDialogDate, "yyyy-MM-dd");
            mSelectTimeDialog.mEndDateView.setText(mEndDialogDate);
            mEndTimeView.setText(viewStr);
        }
    }

}
