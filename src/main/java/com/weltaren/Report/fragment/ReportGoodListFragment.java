/*
 * Shows the goods of one order as a list under three header totals (refund, sales, commission).
 * initialize reads the order ID and the refund and recommend flags from the extras, then starts a
 * load. The ReportOrderGoodTask callback refills mInfosArr and writes the totals. The inner
 * adapter draws its rows straight from that same list, so the list is refilled in place instead of
 * being replaced.
 */
package com.weltaren.Report.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Report.api.ReportOrderGoodTask;
import com.weltaren.Report.model.ReportGoodListInfo;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReportGoodListFragment extends AppBaseFragment {
    /**
     * Shared by the task callback and the adapter; the adapter holds no copy of its own, so every
     * change here shows after the next notify.
     */
    ArrayList<ReportGoodListInfo> mInfosArr = new ArrayList();
    Boolean mIsRecommend;
    Boolean mIsRefund;
    ListView mListView;
    String mOrderID;
    TextView mRefundTotalView, mSaleView, mCommisionView;
    ReportGoodListAdapter mAdapter;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.report_good_list_content_view);
        getNavigationBar().setTitle("订单详情");

        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        // Both flags are passed through unchanged to the task in loadInfo.
        mIsRefund = getExtraBooleanFromBundle("isRefund");
        mIsRecommend = getExtraBooleanFromBundle("isRecommend");
        mRefundTotalView = (TextView) findViewById(R.id.staff_refund);
        mSaleView = (TextView) findViewById(R.id.staff_business);
        mCommisionView = (TextView) findViewById(R.id.staff_commision);
        mOrderID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mListView = (ListView) findViewById(R.id.report_good_list_view);
        // Runs last because the success callback writes into the header TextViews and mListView,
        // which are only found above.
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        loadInfo();
    }

    void loadInfo() {
        ReportOrderGoodTask task = new ReportOrderGoodTask(mContext) {
            @Override
            public void getReportOrderGoodInfosArrSuccess(ArrayList<ReportGoodListInfo> infosArr, String refundTotal, String saleTotal, String commisionTotal) {
                setPageLoading(false);
                // Cleared before adding, so a reload replaces the rows instead of appending to
                // them.
                mInfosArr.clear();
                mInfosArr.addAll(infosArr);
                mRefundTotalView.setText(refundTotal);
                mSaleView.setText(saleTotal);
                mCommisionView.setText(commisionTotal);
                // The adapter is made on the first successful load. Later reloads only notify it,
                // because it already reads mInfosArr.
                if (mAdapter == null) {
                    mAdapter = new ReportGoodListAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject info) {
                super.onFail(task, info);
                // The page is marked as failed before the loading state is turned off.
                setPageLoadFail(true);
                setPageLoading(false);
            }
        };
        // The task fields must be set before start(), because the request is built from them.
        task.orderID = mOrderID;
        task.isRefund = mIsRefund;
        task.isRecommend = mIsRecommend;
        task.start();
    }

    class ReportGoodListAdapter extends AbsListViewAdapter {
        public ReportGoodListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.report_detail_list_item_view, parent, false);
            }

            // position indexes mInfosArr directly, so it stays within the size reported by
            // numberOfItemInSection.
            ReportGoodListInfo info = mInfosArr.get(position);
            ((TextView) ViewHolder.get(convertView, R.id.first_title)).setText(info.name);
            ((TextView) ViewHolder.get(convertView, R.id.sec_title)).setText(info.num);
            ((TextView) ViewHolder.get(convertView, R.id.third_title)).setText(info.amount);
            ((TextView) ViewHolder.get(convertView, R.id.fourth_title)).setText(info.commision);
            TextView beforeLine = ((TextView) ViewHolder.get(convertView, R.id.refund_title));
            // Made visible on every bind, so a recycled row shows the refund count whatever its
            // earlier state.
            beforeLine.setVisibility(View.VISIBLE);
            beforeLine.setText(info.refundNum);
            return convertView;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty message each time the adapter asks, and returns true to allow the
            // empty view.
            getEmptyTextView().setText("暂无相关商品数据");
            return true;
        }
    }
}
