/*
 * Shows one scan-to-buy order, with a header and footer filled from the order detail and the
 * order's goods listed between them. The order ID and store name come from the launch extras.
 * loadOrderDetailInfo requests the detail, stores it in mDetailInfo and configures the header and
 * footer. It then creates or refreshes the adapter, whose row count and rows both read
 * mDetailInfo's goods list.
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
import com.weltaren.ScanBuy.api.ScanOrderDetailTask;
import com.weltaren.ScanBuy.model.ScanQuickBuyOrderDetailInfo;
import com.weltaren.ScanBuy.model.ScanQuickShopCarGoodInfo;
import com.weltaren.ScanBuy.view.ScanQuickOrderDetailFooterView;
import com.weltaren.ScanBuy.view.ScanQuickOrderDetailHeaderView;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

public class ScanQuickOrderDetailFragment extends AppBaseFragment {
    ScanQuickOrderDetailHeaderView mHeaderView;
    ScanQuickOrderDetailFooterView mFooterView;
    OrderDetailAdapter mAdapter;
    ListView mListView;

    String mStoreName;
    String mOrderID;
    /**
     * Null until the detail request succeeds. The adapter is created only after this field has
     * been assigned.
     */
    ScanQuickBuyOrderDetailInfo mDetailInfo;

    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        getNavigationBar().setTitle("订单详情");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });

        setContentView(R.layout.scan_quick_order_detail_content_view);

        mListView = (ListView) findViewById(R.id.scan_order_detail_list_view);

        // The header and footer are inflated without a parent and added before any adapter is set,
        // an order that older ListView versions require.
        mHeaderView = (ScanQuickOrderDetailHeaderView) LayoutInflater.from(mContext).inflate(R.layout.scan_quick_order_detail_header_view, null);
        mListView.addHeaderView(mHeaderView);

        mFooterView = (ScanQuickOrderDetailFooterView) LayoutInflater.from(mContext).inflate(R.layout.scan_quick_order_detail_footer_view, null);
        mListView.addFooterView(mFooterView);

        // The order ID is sent with the detail request, while the store name is only passed on to
        // the header.
        mOrderID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mStoreName = getExtraStringFromBundle("com.qianseit.EXTRA_NAME");

        mHeaderView.mCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        loadOrderDetailInfo();
    }

    void loadOrderDetailInfo() {

        ScanOrderDetailTask task = new ScanOrderDetailTask(mContext) {
            @Override
            public void getOrderDetailSuccess(ScanQuickBuyOrderDetailInfo detailInfo) {

            mDetailInfo = detailInfo;

            // The header and footer are reconfigured on every success, before the goods rows are
            // drawn or redrawn.
            mHeaderView.configureUIWithInfo(mDetailInfo,mStoreName);
            mFooterView.configureUIWithInfo(mDetailInfo);

            // The first success creates the adapter. A later success notifies it so it rereads the
            // replaced mDetailInfo.
            if (mAdapter == null) {
                mAdapter = new OrderDetailAdapter(mContext);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            }
        };
        task.orderID = mOrderID;
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

     class OrderDetailAdapter extends AbsListViewAdapter {

        public OrderDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            // The count comes straight from the goods list of the latest detail.
            return mDetailInfo.goodInfosArr.size();
        }

         @Override
         protected boolean shouldDisplayEmptyView() {
             // Never shows the empty placeholder; an order with no goods shows just its header and
             // footer.
             return false;
         }

         @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.scan_quick_order_detail_good_item, parent, false);
            }

             ScanQuickShopCarGoodInfo info = mDetailInfo.goodInfosArr.get(position);
             ((TextView)ViewHolder.get(convertView, R.id.good_name)).setText(info.name);
             ((TextView)ViewHolder.get(convertView, R.id.good_quantity)).setText("x"+info.quantity);
             ((TextView)ViewHolder.get(convertView, R.id.good_price)).setText(info.salePrice);

             // The divider is switched to software rendering on every bind, whether the row is new
             // or recycled.
             ViewHolder.get(convertView, R.id.divider_one).setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            return convertView;
        }
    }
}
