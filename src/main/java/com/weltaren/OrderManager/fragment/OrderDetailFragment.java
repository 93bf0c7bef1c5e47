/*
 * Shows one order's details as a three-section list. It reads an order ID and a member ID from the
 * fragment's extras and passes them to ScanOrderDetailTask. A successful load stores the result in
 * mOrderDetailInfo and attaches the inner adapter. The adapter takes every row count and every
 * row's content from that shared field. Because the adapter is first attached only after a load
 * succeeds, none of its methods run before the field is set. Section 0 is a single buyer and
 * address row, section 1 has four two-column payment rows, and section 2 has a goods header row
 * followed by one row per good.
 */
package com.weltaren.OrderManager.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.ScanBuy.api.ScanOrderDetailTask;
import com.weltaren.ScanBuy.model.ScanQuickBuyOrderDetailInfo;
import com.weltaren.ScanBuy.model.ScanQuickShopCarGoodInfo;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class OrderDetailFragment extends ListViewFragment {
    /**
     * Read from the extras once in initialize and copied onto every detail request; the keys match
     * the ones OrderListFragment puts into the bundle when a row is tapped.
     */
    String mOrderID, mMemberID;
    /**
     * Replaced by each successful load; the adapter's counts and views dereference it directly, so
     * it must be set before the adapter is attached.
     */
    ScanQuickBuyOrderDetailInfo mOrderDetailInfo;
    /**
     * Created on the first success and reused across reloads.
     */
    OrderDetailAdapter mAdapter;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        mOrderID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mMemberID = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");

        getNavigationBar().setTitle("订单详情");
        int whiteColor = getColor(R.color.white);
        getNavigationBar().setBackgroundColor(whiteColor);
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray),0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        // The list's own divider is removed; separation comes from the line views inside the
        // header and payment-row layouts.
        mListView.setDividerHeight(0);
        // The first fetch starts here, after the IDs are read, because the task copies mOrderID
        // and mMemberID when it is built.
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        // Both callbacks clear the loading state, so it cannot stay on after a response.
        setPageLoading(true);
        ScanOrderDetailTask task = new ScanOrderDetailTask(mContext){
            @Override
            public void getOrderDetailSuccess(ScanQuickBuyOrderDetailInfo info) {
                setPageLoading(false);
                mOrderDetailInfo = info;
                if (mAdapter == null) {
                    mAdapter = new OrderDetailAdapter(mContext);
                }
                // setAdapter runs on every success, even when the adapter is reused, so the list
                // re-reads its counts from the newly stored info.
                mListView.setAdapter(mAdapter);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject errObj) {
                super.onFail(task, errObj);
                setPageLoading(false);
                // On failure mOrderDetailInfo keeps whatever an earlier load stored, so an
                // attached adapter still shows the old order.
                setPageLoadFail(true);
            }
        };
        task.orderID = mOrderID;
        task.memberID = mMemberID;
        task.start();
    }

    /**
     * Rows are addressed by section and position within the section; section headers are a
     * separate kind of row and get their own view method.
     */
    class OrderDetailAdapter extends AbsListViewAdapter {
        public OrderDetailAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public int numberOfSection() {
            // Sections in display order: 0 purchase and buyer info, 1 payment info, 2 goods.
            return 3;
        }

        @Override
        public int numberOfItemInSection(int section) {
            if (section == 2) {
                // The extra row is the goods column header at position 0; e.g. 3 goods give 4
                // rows, with positions 1 to 3 showing goods 0 to 2, and no goods leave only the
                // header.
                return mOrderDetailInfo.goodInfosArr.size() + 1;
            }else if(section == 1){
                // One row for each case of the payment switch in getViewForIndexPath.
                return 4;
            }
            return 1;
        }

        @Override
        public int numberOfItemViewTypes() {
            // Types 0 to 4 each map to one layout: 0 goods header, 1 section header, 2 payment
            // row, 3 buyer row, 4 goods item. This lets a recycled convertView always have the
            // layout its row expects.
            return 5;
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int section_kind) {
            // kind 1 is the section header, kind 0 a regular item
            if (section_kind == 1) {
                return 1;
            }
            // Kinds other than 0 and 1 fall through to type 0.
            int type = 0;
            if (section_kind == 0) {
                if (section == 2) {
                    if (position != 0) {
                        type = 4;
                    }
                } else {
                    // Section 1 rows get type 2 (payment layout) and section 0 rows get type 3
                    // (buyer layout).
                    type = section == 1 ? 2 : 3;
                }
            }
            return type;
        }

        @Override
        public boolean shouldExistSectionHeaderForSection(int section) {
            return true;
        }

        @Override
        public View getSectionHeaderForSection(int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_header_view, parent, false);
            }
            TextView headerTitleView = ViewHolder.get(convertView, R.id.header_title);
            // The title is chosen by section index, with the same order as numberOfSection.
            String title = section == 2 ? "商品信息" : (section == 1) ? "支付信息" : "购买信息";
            headerTitleView.setText(title);
            View line = ViewHolder.get(convertView, R.id.line);
            // Only the first header hides its line, so no separator appears above the top of the
            // list.
            line.setVisibility(section == 0 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (section == 2) {
                if (position == 0) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.order_manager_good_header_view, parent, false);
                    }
                }else{
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_good_item_view, parent, false);
                    }
                    // Subtracting 1 skips the header row. The shipped-count field shows "0" while
                    // shipStatus is 0, and otherwise shows the good's full quantity.
                    ScanQuickShopCarGoodInfo goodInfo = mOrderDetailInfo.goodInfosArr.get(position - 1);
                    ((TextView)ViewHolder.get(convertView, R.id.good_name)).setText(goodInfo.name);
                    ((TextView)ViewHolder.get(convertView, R.id.good_bn_code)).setText(goodInfo.bnCode);
                    ((TextView)ViewHolder.get(convertView, R.id.good_quantity)).setText(goodInfo.quantity);
                    ((TextView)ViewHolder.get(convertView, R.id.good_price)).setText(goodInfo.salePrice);
                    ((TextView)ViewHolder.get(convertView, R.id.shipping_count)).setText(mOrderDetailInfo.shipStatus == 0 ? "0" : goodInfo.quantity);
                }
            } else if(section == 0){
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_main_item_view, parent, false);
                }
                ((TextView)ViewHolder.get(convertView, R.id.main_title_content)).setText(mOrderDetailInfo.address);
                ((TextView)ViewHolder.get(convertView, R.id.member_name)).setText(mOrderDetailInfo.buyerName);
                ((TextView)ViewHolder.get(convertView, R.id.delivery_name)).setText(mOrderDetailInfo.addressAccount);
                ((TextView)ViewHolder.get(convertView, R.id.mobile)).setText(mOrderDetailInfo.addressMobile);
                ((TextView)ViewHolder.get(convertView, R.id.time)).setText(mOrderDetailInfo.time);
                ((TextView)ViewHolder.get(convertView, R.id.remark)).setText(mOrderDetailInfo.memo);
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_sub_item_view, parent, false);
                }
                TextView mainTitleView = ViewHolder.get(convertView, R.id.main_title);
                TextView mainTitleContentView = ViewHolder.get(convertView, R.id.main_title_content);
                TextView subTitleView = ViewHolder.get(convertView, R.id.sub_title);
                TextView subTitleContentView = ViewHolder.get(convertView, R.id.sub_title_content);
                View line = ViewHolder.get(convertView, R.id.line);
                // Only the last payment row, position 3, shows the bottom line.
                line.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
                // Keep the layout's own text colours so a reused view starts from them.
                if (mainTitleContentView.getTag(R.id.main_title_content) == null) {
                    mainTitleContentView.setTag(R.id.main_title_content, mainTitleContentView.getTextColors());
                    subTitleContentView.setTag(R.id.sub_title_content, subTitleContentView.getTextColors());
                }
                // Restoring the saved colours before the switch undoes a red or other override
                // left by an earlier binding. For example, a view last bound at position 0 has a
                // red sub value, and if it is reused for position 1, which sets no colour, it
                // returns to the layout colour.
                mainTitleContentView.setTextColor((ColorStateList) mainTitleContentView.getTag(R.id.main_title_content));
                subTitleContentView.setTextColor((ColorStateList) subTitleContentView.getTag(R.id.sub_title_content));
                switch (position){
                    case 0:
                        mainTitleView.setText("商品金额");
                        mainTitleContentView.setText(mOrderDetailInfo.totalAmount);
                        subTitleView.setText("订单总额");
                        subTitleContentView.setText(mOrderDetailInfo.realMoney);
                        // Only positions 0, 2 and 3 override a colour: 0 and 2 highlight one value
                        // in the theme red, and 3 colours the shipping method.
                        subTitleContentView.setTextColor(mContext.getResources().getColor(R.color.theme_red_color));
                        break;
                    case 1:
                        mainTitleView.setText("商品优惠");
                        mainTitleContentView.setText(mOrderDetailInfo.goodDiscountMoney);
                        subTitleView.setText("订单优惠");
                        subTitleContentView.setText(mOrderDetailInfo.discountMoney);
                        break;
                    case 2:
                        mainTitleView.setText("已付金额");
                        mainTitleContentView.setText(mOrderDetailInfo.payedMoney);
                        mainTitleContentView.setTextColor(mContext.getResources().getColor(R.color.theme_red_color));
                        subTitleView.setText("可得积分");
                        subTitleContentView.setText(mOrderDetailInfo.gainScore);
                        break;
                    case 3:
                        mainTitleView.setText("支付方式");
                        mainTitleContentView.setText(mOrderDetailInfo.payMethod);
                        subTitleView.setText("配送方式");
                        subTitleContentView.setText(mOrderDetailInfo.shippingMethod);
                        subTitleContentView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                        break;
                }
            }
            return convertView;
        }
    }
}
