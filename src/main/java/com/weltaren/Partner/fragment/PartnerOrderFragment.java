/*
 * Lists one member's orders as a sectioned list. Each OrderInfo is a section: a header with order
 * id and status, one row per goods item in its JSON array, and a footer with the item count and
 * real price. setArguments stores the member id from userId, and every request sends it.
 * initialize loads page 1. loadInfo reuses one PartnerOrderListTask and puts its pages into
 * mOrderInfos, the list the adapter draws, and the adapter's load-more raises mPage and calls
 * loadInfo again.
 */
package com.weltaren.Partner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Partner.model.OrderInfo;
import com.weltaren.R;
import com.weltaren.api.Partner.PartnerOrderListTask;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class PartnerOrderFragment extends ListViewFragment  {
    String mUserId;
    ArrayList<OrderInfo> mOrderInfos = new ArrayList<>();
    /**
     * Page number for the next request, starting at 1. Load-more increments it, and 1 means the
     * list is replaced rather than extended.
     */
    int mPage = 1;
    PartnerOrderListAdapter mPartnerOrderListAdapter;
    PartnerOrderListTask mListTask;
    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        mListView.setDividerHeight(0);

        loadInfo();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reads the member id whenever arguments are set; each request sends it as memberID.
        mUserId = args.getString("userId");
    }

    /**
     * Builds the task once, then sets the page and member before each start, so one instance
     * serves the first load and every later page.
     */
    private void loadInfo() {
        if (mListTask == null){
            mListTask = new PartnerOrderListTask(mContext) {
                @Override
                public void getOrderInfoSuccess(ArrayList<OrderInfo> orderInfos, int rowCount) {
                    // Page 1 clears old orders and later pages append. Load-more stays on while
                    // fewer than rowCount orders are held: with rowCount 20 and 10 per page, it
                    // turns off after page 2.
                    if (mPage == 1) {
                        mOrderInfos.clear();
                    }
                    mOrderInfos.addAll(orderInfos);
                    if (mPartnerOrderListAdapter == null){
                        mPartnerOrderListAdapter = new PartnerOrderListAdapter(mActivity);
                        mListView.setAdapter(mPartnerOrderListAdapter);
                    } else {
                        mPartnerOrderListAdapter.notifyDataSetChanged();
                    }
                    mPartnerOrderListAdapter.loadMoreComplete(mOrderInfos.size() >= rowCount ? false : true);
                }
            };
        }
        mListTask.setPage(mPage);
        mListTask.memberID = mUserId;
        mListTask.start();
    }

    private class PartnerOrderListAdapter extends AbsListViewAdapter{

        @Override
        public int numberOfSection() {
            return mOrderInfos.size();
        }

        public PartnerOrderListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int maxItemViewType) {
            switch (maxItemViewType){
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
            }
            return 0;
        }

        @Override
        public boolean shouldExistSectionHeaderForSection(int section) {
            return true;
        }

        @Override
        public boolean shouldExistSectionFooterForSection(int section) {
            return true;
        }

        @Override
        public int numberOfItemInSection(int section) {
            // Rows in a section are the goods entries of that order's JSON array.
            return mOrderInfos.get(section).goodItemsArr.length();
        }

        @Override
        public int numberOfItemViewTypes() {
            // Three item view types are declared; each row inflates the same goods-item layout.
            return 3;
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public void onLoadMore() {
            mPage ++;
            loadInfo();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.partner_order_good_item, parent, false);
            }
            // Row position indexes into the section's goods array. Fields are read with optString,
            // which yields an empty string for a missing key.
            JSONObject itemJson = mOrderInfos.get(section).goodItemsArr.optJSONObject(position);
            ImageView goodImageView = ViewHolder.get(convertView, R.id.good_imageView);
            ImageLoaderUtil.displayImage(goodImageView, itemJson.optString("thumbnail_pic"));
            TextView nameTextView = ViewHolder.get(convertView, R.id.goods_item_name);
            nameTextView.setText(itemJson.optString("name"));
            TextView priceTextView = ViewHolder.get(convertView, R.id.goods_price);
            priceTextView.setText(itemJson.optString("price"));
            TextView quantityTextView = ViewHolder.get(convertView, R.id.quantity);
            quantityTextView.setText("x" + itemJson.optString("quantity"));
            return convertView;
        }

        @Override
        public View getSectionHeaderForSection(int section, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.partner_order_list_header, parent, false);
            }
            OrderInfo orderInfo = mOrderInfos.get(section);
            TextView idTextView = convertView.findViewById(R.id.order_id);
            idTextView.setText(orderInfo.orderId);
            TextView stateTextView = convertView.findViewById(R.id.order_status_string);
            stateTextView.setText(orderInfo.status);
            return convertView;
        }

        @Override
        public View getSectionFooterForSection(int section, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.partner_order_footer_view, parent, false);
            }
            OrderInfo orderInfo = mOrderInfos.get(section);
            TextView quantityTextView = convertView.findViewById(R.id.total_quantity);
            // Count is the number of goods entries in the order, not the sum of their quantities.
            quantityTextView.setText("共" + orderInfo.goodItemsArr.length() + "件商品");
            TextView priceTextView = convertView.findViewById(R.id.total_price);
            priceTextView.setText(orderInfo.realPrice);
            return convertView;

        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyTextView().setText("暂无订单数据");
            return true;
        }
    }

    @Override
    protected boolean showNavigationBar() {
        return false;
    }
}
