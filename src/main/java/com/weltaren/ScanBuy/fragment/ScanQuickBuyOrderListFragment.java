/*
 * Shows the logged-in user's scan-to-buy order history as a paged list. loadScanOrder starts a
 * request for page mPage, and its success callback appends the results to mInfosArr. The inner
 * adapter reads mInfosArr for both its count and its rows; it is created on the first success and
 * notified after later ones. The adapter's load-more hook raises mPage before reloading, and a
 * failed load-more steps mPage back so a retry asks for the same page. Tapping a row opens the
 * bill detail screen for that order.
 */
package com.weltaren.ScanBuy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.ScanBuy.api.ScanQuickBuyOrderListTask;
import com.weltaren.ScanBuy.model.ScanQuickBuyOrderListInfo;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.WealthBill.fragment.WealthBillDetailFragment;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScanQuickBuyOrderListFragment extends AppBaseFragment {

    ListView mListView;
    ScanOrderListAdapter mAdapter;
    /**
     * Every order loaded so far, across pages and in request order; the adapter reads this list
     * directly.
     */
    ArrayList<ScanQuickBuyOrderListInfo> mInfosArr = new ArrayList<ScanQuickBuyOrderListInfo>();
    /**
     * One-based page for the next request. onLoadMore raises it before loading, and onFail lowers
     * it again after a failed load-more.
     */
    int mPage = 1;

    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        getNavigationBar().setTitle("历史订单");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });

        setContentView(R.layout.scan_quick_buy_order_list_content_view);

        mListView = (ListView)findViewById(R.id.scan_quick_order_list);

        loadScanOrder(true);
    }

    void loadScanOrder(Boolean shouldShowLoading) {

        ScanQuickBuyOrderListTask task = new ScanQuickBuyOrderListTask(mContext){

            @Override
            public void getScanQuickBuyOrderListInfoSuccess(ArrayList<ScanQuickBuyOrderListInfo> infoArr, long total) {
                // Page 1 replaces whatever was held before, while later pages append to it.
                if (mPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(infoArr);
                // The adapter is made only after the first successful response, so until then the
                // list has no adapter at all.
                if (mAdapter == null) {
                    mAdapter = new ScanOrderListAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }

                // Reports more pages while fewer items are held than the server total. With a
                // total of 25 and pages of 10, 10 and 5, the flag stays true after 10 and 20 items
                // and turns false at 25.
                mAdapter.loadMoreComplete(mInfosArr.size() < total ? true : false);
            }

            @Override
            public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject jsonObject) {
                super.onFail(httpJsonAsyncTask, jsonObject);
                // Only a failed load-more is rolled back. If page 3 fails, mPage returns to 2 and
                // load more stays available, so the next attempt requests page 3 again. A failed
                // first load leaves the adapter null.
                if(mAdapter != null && mAdapter.isLoadingMore()){
                    mPage--;
                    mAdapter.loadMoreComplete(true);
                }
            }

        };
        task.setPage(mPage);
        task.setShouldShowLoadingDialog(shouldShowLoading);
        // Request errors are not shown as an alert here.
        task.setShouldAlertErrorMsg(false);
        task.start();
    }

    class ScanOrderListAdapter extends AbsListViewAdapter {

        public ScanOrderListAdapter(Context context) {
            super(context);
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyTextView().setText("暂无扫码购订单");
            return true;
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public void onLoadMore() {
            mPage++;
            loadScanOrder(true);
        }

        @Override
        public void onItemClick(int position, int section) {
            // position indexes mInfosArr directly, since the adapter has one section whose count
            // is the list size.
            ScanQuickBuyOrderListInfo info = mInfosArr.get(position);

            // Passes the order ID, the shopping user's member ID and isPrint false as intent
            // extras to WealthBillDetailFragment.
            startActivity(AppBaseActivity.getIntentWithFragment(mContext, WealthBillDetailFragment.class).putExtra("com.qianseit.EXTRA_ID", info.orderID)
                    .putExtra("com.qianseit.EXTRA_VALUE", ShoppingUserInfo.getLoginUserInfo().memberID).putExtra("isPrint",false));
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered. Either way it is then
            // refilled from the order at position.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.scan_quick_buy_order_list_item, parent, false);
            }

            ScanQuickBuyOrderListInfo info = mInfosArr.get(position);

            ((TextView)ViewHolder.get(convertView, R.id.scan_store_name)).setText(info.name);
            ((TextView)ViewHolder.get(convertView, R.id.scan_order_id)).setText(info.orderID);
            ((TextView)ViewHolder.get(convertView, R.id.scan_order_time)).setText(info.time);
            ((TextView)ViewHolder.get(convertView, R.id.scan_order_price)).setText(info.totalAmount);
            ((TextView)ViewHolder.get(convertView, R.id.total_quantity)).setText(info.infoString);

            return convertView;
        }
    }
}
