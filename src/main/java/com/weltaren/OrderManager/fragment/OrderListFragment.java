/*
 * Shows a paged list of orders for one list type, with search, filters, per-row actions and
 * navigation to details. getInfoRequest copies the current type, date range, filters, order-number
 * search and page into an OrderListTask. A result for page 1 replaces mInfosArr, and results for
 * later pages are appended to it. The adapter's load-more increments the page, and a failed
 * load-more steps it back. The search and filter setters reset the page to 1 and refetch. Tapping
 * a row opens OrderDetailFragment. Each row's action button either syncs the order and reloads
 * from page 1 (type 1) or opens the logistics screen.
 */
package com.weltaren.OrderManager.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.Me.model.FilterSectionModel;
import com.weltaren.OrderManager.api.OrderDoBatchTask;
import com.weltaren.OrderManager.api.OrderListTask;
import com.weltaren.OrderManager.model.OrderListModel;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.WealthBill.fragment.LogisticsFragment;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderListFragment extends ListViewFragment {
    /**
     * Rows from every loaded page; the list is cleared only when a page-1 result arrives, so old
     * rows stay visible while a refetch is in flight.
     */
    ArrayList<OrderListModel> mInfosArr = new ArrayList<>();
    OrderListAdpater mListAdapter;
    /**
     * Read when a request is built and when rows are drawn, so setmListType must be called before
     * initialize, which issues the first request. Type 1 shows a sync action and hides the
     * container view; other types show a logistics action.
     */
    private int mListType;
    String mStartTime, mEndTime, mOrderBN;
    /**
     * Starts from FilterSectionModel.getFilterSectionInfosArr(3) and is replaced as a whole by
     * filterValue.
     */
    ArrayList<FilterSectionModel> mFiltersArr;

    public OrderListFragment() {
        mFiltersArr = FilterSectionModel.getFilterSectionInfosArr(3);
    }

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        onReloadPage();
    }

    public void setmListType(int type) {
        this.mListType = type;
    }

    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        // mCurPage comes from the base class; resetting it to 1 makes the success callback clear
        // the old rows.
        mCurPage = 1;
        getInfoRequest();
    }

    /**
     * Every query field is read at call time, so the most recent search or filter call decides the
     * request.
     */
    void getInfoRequest() {
        final OrderListTask task = new OrderListTask(mContext) {
            @Override
            public void getOrderListModelSuccess(ArrayList<OrderListModel> orderListModelsArr, int totalCount) {
                setPageLoading(false);
                if (mCurPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(orderListModelsArr);
                // The adapter and the list styling are set up on the first success; later
                // successes only notify the adapter of changed data.
                if (mListAdapter == null) {
                    mListAdapter = new OrderListAdpater(getContext());
                    mListView.setDividerHeight(0);
                    mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
                    mListView.setAdapter(mListAdapter);
                }else{
                    mListAdapter.notifyDataSetChanged();
                }
                // More pages are offered while the loaded count is below totalCount; e.g. with 25
                // total and 20 loaded it stays enabled, and after 5 more it is disabled.
                mListAdapter.loadMoreComplete(mInfosArr.size() < totalCount);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject errObj) {
                super.onFail(task, errObj);
                // A failed load-more undoes the page increment from onLoadMore so that the next
                // attempt asks for the same page, and it keeps the rows already shown; any other
                // failure switches to the page-failure state.
                if(mListAdapter != null && mListAdapter.isLoadingMore()){
                    --mCurPage;
                    mListAdapter.loadMoreComplete(true);
                    return;
                }
                setPageLoadFail(true);
            }
        };
        task.type = mListType;
        task.startTime = mStartTime;
        task.endTime = mEndTime;
        task.filtersArr = mFiltersArr;
        task.orderID = mOrderBN;
        task.setPage(mCurPage);
        task.start();
    }


    class OrderListAdpater extends AbsListViewAdapter {
        private ColorStateList mDefaultStatusColors;
        public OrderListAdpater(Context mContext) {
            super(mContext);
        }

        public void onItemClick(int position, int section) {
            // There is one section, so position indexes mInfosArr directly.
            OrderListModel infoModel = mInfosArr.get(position);
            Bundle bundle = new Bundle();
            // These extra keys are the ones OrderDetailFragment reads for the order and member
            // IDs.
            bundle.putString("com.qianseit.EXTRA_ID", infoModel.orderID);
            bundle.putString("com.qianseit.EXTRA_VALUE", infoModel.memberID);
            startActivity(OrderDetailFragment.class, bundle);
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before the request; onFail decrements it again if the request
            // fails.
            mCurPage++;
            getInfoRequest();
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.order_list_item_view, parent, false);
                // Captured from the first inflated row, before any colour change, and used as the
                // colour for statuses that are not highlighted.
                if (mDefaultStatusColors == null) {
                    mDefaultStatusColors = ((TextView) convertView.findViewById(R.id.order_status_string)).getTextColors();
                }
            }
            OrderListModel infoModel = mInfosArr.get(position);
            TextView orderIDView = ViewHolder.get(convertView, R.id.order_id);
            TextView statusStringView = ViewHolder.get(convertView, R.id.order_status_string);
            TextView userNameView = ViewHolder.get(convertView, R.id.order_member_name);
            TextView timeView = ViewHolder.get(convertView, R.id.order_time);
            TextView shippingView = ViewHolder.get(convertView, R.id.order_shipping);
            TextView priceView = ViewHolder.get(convertView, R.id.order_price);
            TextView actionView = ViewHolder.get(convertView, R.id.order_action);

            orderIDView.setText(infoModel.orderID);
            statusStringView.setText(infoModel.payStatus);
            // Only these two payment statuses are drawn in the theme colour; every other status
            // returns to the captured default, so a recycled row does not keep the highlight.
            if(infoModel.payStatus.equals("部分付款") || infoModel.payStatus.equals("未支付")){
                statusStringView.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            }else{
                statusStringView.setTextColor(mDefaultStatusColors);
            }
            userNameView.setText(infoModel.account);
            timeView.setText(infoModel.time);
            shippingView.setText(infoModel.shippingMethod);
            priceView.setText("￥" + infoModel.orderMoney);
            actionView.setText(mListType == 1 ? "同步订单" : "查看物流");
            actionView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the row keeps its layout while the action is hidden
            // for list type 2 with this shipping method.
            if(mListType == 2 && infoModel.shippingMethod.equals("门店自提")){
                actionView.setVisibility(View.INVISIBLE);
            }
            // The row's position is stored on the button because the listener reads it when
            // clicked, not at bind time.
            actionView.setTag(position);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    OrderListModel infoModel = mInfosArr.get(position);
                    if(mListType == 1){
                        OrderDoBatchTask task = new OrderDoBatchTask(mContext) {
                            @Override
                            public void orderDoBatchResult(Boolean result) {
                                // After a sync the list is reloaded from page 1, which replaces
                                // every loaded row with fresh data.
                                Run.alert(mContext, "订单同步完成");
                                mCurPage = 1;
                                getInfoRequest();
                            }
                        };
                        // The sync request uses erpOrderID, while the logistics screen and the
                        // detail screen get orderID.
                        task.orderID = infoModel.erpOrderID;
                        task.setShouldAlertErrorMsg(true);
                        task.setShouldShowLoadingDialog(true);
                        task.start();
                    }else{
                        Intent intent = AppBaseActivity.getIntentWithFragment(mContext, LogisticsFragment.class);
                        intent.putExtra("com.qianseit.EXTRA_ID", infoModel.orderID);
                        startActivity(intent);
                    }
                }
            });
            // A new rounded border drawable is attached to the action button on every bind.
            CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
            cornerBorderDrawable.setBorderWidth(SizeUtil.pxFormDip(1, mContext));
            cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(15, mContext));
            cornerBorderDrawable.setBorderColor(mContext.getResources().getColor(R.color.theme_color));
            cornerBorderDrawable.attachView(actionView);
            TextView beiStatusView = ViewHolder.get(convertView, R.id.bei_status);
            TextView sendStatusView = ViewHolder.get(convertView, R.id.send_status);
            TextView kuaiStatusView = ViewHolder.get(convertView, R.id.kuai_status);
            // recycled rows may still carry the visibility of a previous order
            ViewHolder.get(convertView, R.id.container).setVisibility(View.VISIBLE);
            beiStatusView.setVisibility(View.VISIBLE);
            sendStatusView.setVisibility(View.VISIBLE);
            kuaiStatusView.setVisibility(View.VISIBLE);
            // List type 1 hides the container for every order; the printStatus branches below can
            // hide it but never show it again.
            if(mListType == 1){
                ViewHolder.get(convertView, R.id.container).setVisibility(View.GONE);
            }
            // printStatus decides which of the three status views stay visible: 0 none, with the
            // container hidden; 1 and 6 only kuai_status; 2 only bei_status; 3 bei_status and
            // kuai_status; 4 only send_status; 5 send_status and kuai_status. Any other value
            // leaves all three visible.
            if(infoModel.printStatus == 0){
                //未打印
                ViewHolder.get(convertView, R.id.container).setVisibility(View.GONE);
                beiStatusView.setVisibility(View.INVISIBLE);
                sendStatusView.setVisibility(View.INVISIBLE);
                kuaiStatusView.setVisibility(View.INVISIBLE);
            }else if(infoModel.printStatus == 1){
                beiStatusView.setVisibility(View.INVISIBLE);
                sendStatusView.setVisibility(View.INVISIBLE);
            }else if(infoModel.printStatus == 2){
                sendStatusView.setVisibility(View.INVISIBLE);
                kuaiStatusView.setVisibility(View.INVISIBLE);
            }else if(infoModel.printStatus == 3){
                sendStatusView.setVisibility(View.INVISIBLE);
            }else if(infoModel.printStatus == 4){
                beiStatusView.setVisibility(View.INVISIBLE);
                kuaiStatusView.setVisibility(View.INVISIBLE);
            }else if(infoModel.printStatus == 5){
                beiStatusView.setVisibility(View.INVISIBLE);
            }else if(infoModel.printStatus == 6){
                beiStatusView.setVisibility(View.INVISIBLE);
                sendStatusView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // The empty view's image and text are set each time the base class asks whether to
            // show it, and it is always shown when there are no rows.
            getEmptyImageView().setImageResource(R.drawable.bill_empty);
            getEmptyTextView().setText("暂无相关订单内容");
            return true;
        }
    }

    public void updateSearch(String searchStr) {
        // The search text is sent as the task's orderID filter; the list restarts at page 1
        // without changing the date range or filters.
        this.mOrderBN = searchStr;
        mCurPage = 1;
        getInfoRequest();
    }

    public void filterValue(ArrayList<FilterSectionModel> filterSectionModelArrayList , String startTime, String endTime) {
        // The filter list, start time and end time are replaced together, and the list reloads
        // from page 1 with the current search text kept.
        mFiltersArr = filterSectionModelArrayList;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        mCurPage = 1;
        getInfoRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
