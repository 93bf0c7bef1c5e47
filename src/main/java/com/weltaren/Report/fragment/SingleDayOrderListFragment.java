/*
 * Shows one staff member's paged list of orders, either the day's orders or refunded orders,
 * depending on the isRefund extra. initialize reads the extras, fills the header only when both
 * parcelables are present, hides the header parts in refund mode and starts onReloadPage, which
 * calls loadInfo. loadInfo picks the refund task or the order task and requests page mPage;
 * success goes to loadSuccess and failure to loadFail. The adapter's onLoadMore raises mPage and
 * calls loadInfo again, so mPage and mInfosArr are the state shared by every load.
 */
package com.weltaren.Report.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Report.api.ReportOrderListTasl;
import com.weltaren.Report.api.ReportRefundMoneyTask;
import com.weltaren.Report.model.ReportDetailListInfo;
import com.weltaren.Report.model.SingleDayListInfo;
import com.weltaren.Report.model.StaffReportListInfo;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class SingleDayOrderListFragment extends AppBaseFragment {


    ListView mListView;
    SingleListAdapter mAdpter;
    /**
     * 1-based page to request next; raised before a load-more request and lowered again if it
     * fails, so a retry asks for the same page.
     */
    int mPage = 1;
    String mStaffID;
    String mDate;
    Boolean mIsRecommend;
    /**
     * Staff header data; used only when mListInfo is also present.
     */
    StaffReportListInfo mStaffInfo;
    ReportDetailListInfo mListInfo;
    Boolean mIsRefund;
    /**
     * All rows loaded so far, reset when page 1 arrives and appended for later pages.
     */
    ArrayList<SingleDayListInfo> mInfosArr = new ArrayList<>();
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.single_day_list_content_view);
        getNavigationBar().setTitle("单日明细");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        // The date is shown at the top and sent only with the non-refund order request.
        mDate = getExtraStringFromBundle("com.qianseit.EXTRA_DATA");
        mIsRecommend = getExtraBooleanFromBundle("isRecommend");
        mIsRefund = getExtraBooleanFromBundle("isRefund");
        mStaffID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mListInfo = getBundle().getParcelable("com.qianseit.EXTRA_EXTRA_VALUE");
        mStaffInfo = getBundle().getParcelable("com.qianseit.EXTRA_VALUE");
        // The header is filled only when both parcelables arrived; the rating comes from
        // Integer.valueOf, so level has to be an integer string.
        if (mListInfo != null && mStaffInfo != null) {
            ((TextView)findViewById(R.id.staff_name)).setText(mStaffInfo.staffName);
            ((RatingBar)findViewById(R.id.staff_rating)).setRating(Integer.valueOf(mStaffInfo.level));
            ((TextView)findViewById(R.id.staff_ratio)).setText(mStaffInfo.ratio);
            ((TextView)findViewById(R.id.staff_commision)).setText(mListInfo.commision);
            ((TextView)findViewById(R.id.staff_business)).setText(mListInfo.total);
            ((TextView)findViewById(R.id.staff_refund)).setText(mListInfo.refundCount);
        }
        ((TextView) findViewById(R.id.date)).setText(mDate);
        mListView  =(ListView) findViewById(R.id.report_order_list_view);
        // Refund mode hides both top sections and the date, leaving just the list.
        findViewById(R.id.top_view).setVisibility(mIsRefund ? View.GONE : View.VISIBLE);
        findViewById(R.id.top_sec_view).setVisibility(mIsRefund ? View.GONE : View.VISIBLE);
        findViewById(R.id.date).setVisibility(mIsRefund ? View.GONE : View.VISIBLE);
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        // The spinner is cleared by the success callback or by loadFail.
        setPageLoading(true);
        loadInfo();
    }


    /**
     * E.g. with total 25: page 1 brings 10 rows (10 < 25, more remains), and page 3 brings the
     * last 5 (25 >= 25, no more).
     */
    void loadSuccess(ArrayList<SingleDayListInfo> infos, int total) {
        if (mPage == 1) {
            mInfosArr.clear();
        }
        mInfosArr.addAll(infos);
        // The adapter is created on the first success and only notified afterwards.
        if (mAdpter == null) {
            mAdpter = new SingleListAdapter(mContext);
            mListView.setAdapter(mAdpter);
        } else {
            mAdpter.notifyDataSetChanged();
        }
        // The argument tells the adapter whether more rows remain to load.
        mAdpter.loadMoreComplete(mInfosArr.size() >= total ? false : true);
    }

    /**
     * A failure with no adapter yet, or outside load-more, counts as a page failure; a failed
     * load-more steps mPage back (2 to 1) so the next onLoadMore asks for page 2 again.
     */
    void loadFail() {
        setPageLoading(false);
        if (mAdpter == null || !mAdpter.isLoadingMore()) {
            setPageLoadFail(true);
        } else {
            mPage--;
            mAdpter.loadMoreComplete(true);
        }
    }

    void loadInfo() {
        // The refund request sends no date and passes mIsRecommend as isTeam; only total is used
        // from its callback.
        if (mIsRefund) {
            ReportRefundMoneyTask task = new ReportRefundMoneyTask(mContext) {
                @Override
                public void getReportOrderListInfosArrSuccess(ArrayList<SingleDayListInfo>  infoArr, String totalPage, int total) {
                    setPageLoading(false);
                    loadSuccess(infoArr, total );
                }

                @Override
                public void onFail(HttpJsonAsyncTask task, JSONObject rstObject) {
                    super.onFail(task, rstObject);
                    loadFail();
                }
            };
            task.setPage(mPage);
            task.staffID = mStaffID;
            task.isTeam = mIsRecommend;
            task.start();
        } else {
            // The order request sends the date, the staff id and mIsRecommend.
            ReportOrderListTasl task = new ReportOrderListTasl(mContext) {
                @Override
                public void getReportOrderListInfosArrSuccess( ArrayList<SingleDayListInfo> infoArr, int total) {
                    setPageLoading(false);
                    loadSuccess(infoArr, total );
                }

                @Override
                public void onFail(HttpJsonAsyncTask task, JSONObject rstObject) {
                    super.onFail(task, rstObject);
                    loadFail();
                }
            };
            task.date = mDate;
            task.staffID = mStaffID;
            task.isRecommend = mIsRecommend;
            task.setPage(mPage);
            task.start();
        }

    }


    class SingleListAdapter extends AbsListViewAdapter {

        public SingleListAdapter(Context Context) {
            super(Context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        /**
         * Returns true with a no-order message, so an empty list shows that text.
         */
        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyTextView().setText("暂无相关订单数据");
            return true;
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public void onLoadMore() {
            // mPage is raised before the request; loadFail undoes this if the request fails.
            mPage ++;
            loadInfo();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parentView) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.single_day_order_list_item, parentView, false);
            }
            // Position indexes straight into mInfosArr, which numberOfItemInSection sizes the list
            // from.
            SingleDayListInfo info = mInfosArr.get(position);
            ((TextView)ViewHolder.get(convertView, R.id.order_id_title)).setText(info.orderID);
            ((TextView)ViewHolder.get(convertView, R.id.commision_title)).setText("￥" + info.totalAmount);
            ((TextView)ViewHolder.get(convertView, R.id.refund_title)).setText(info.refundCount);
            ((TextView)ViewHolder.get(convertView, R.id.good_count)).setText("共" + info.totalCount + "件商品");
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Opens the goods list for that order and passes on both mode flags.
            SingleDayListInfo info = mInfosArr.get(position);
            startActivity(AppBaseActivity.getIntentWithFragment(mContext, ReportGoodListFragment.class)
                    .putExtra("com.qianseit.EXTRA_ID", info.orderID).putExtra("isRefund", mIsRefund).putExtra("isRecommend", mIsRecommend));
        }
    }
}
