/*
 * Shows one goods-request record, passed in as a parcelable, as a read-only list with no network
 * access. The adapter lays the record out in three kinds of row. A summary row sits at position 0,
 * a goods table header at position 1, and one row per RequireGoodInfo follows from position 2 on.
 * It declares three view types so that each kind of row recycles only its own layout. The summary
 * row colours its status badge by the record's status code.
 */
package com.weltaren.Require.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.Require.model.RequireHistoryInfo;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

public class RequireHistoryDetailFragment extends ListViewFragment {

    /**
     * Read once from the bundle in initialize. The adapter reads it on every bind and expects both
     * it and its goodInfos list to be present.
     */
    RequireHistoryInfo mInfo;

    @Override public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs the base setup first; mListView, used below, is inherited from ListViewFragment.
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("要货详情");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override public void onSingleClick(View v) {
                        back();
                    }
                });
        mInfo = getBundle().getParcelable("com.qianseit.EXTRA_VALUE");
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        mListView.setAdapter(new RequireHistoryDetailAdapter(mContext));
    }

    class RequireHistoryDetailAdapter extends AbsListViewAdapter {

        public RequireHistoryDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int slotIndex) {
            // Two fixed rows plus one per good: 3 goods give 5 rows, and an empty list still shows
            // the summary and the header.
            return mInfo.goodInfos.size() + 2;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // Position 0 is the summary row. Its 共N件商品 text counts goods entries, not the sum of
            // their quantities, and an empty memo shows 无备注信息.
            if(position==0){
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.require_history_main_info_item, parent, false);
                }
                ((TextView) ViewHolder.get(convertView, R.id.branch_name)).setText(mInfo.branchName);
                ((TextView) ViewHolder.get(convertView, R.id.require_id)).setText(mInfo.listID);
                ((TextView) ViewHolder.get(convertView, R.id.time)).setText(mInfo.time);
                ((TextView) ViewHolder.get(convertView, R.id.total_quantity)).setText("共" + mInfo.goodInfos.size() + "件商品");
                ((TextView) ViewHolder.get(convertView, R.id.remark)).setText(TextUtils.isEmpty(mInfo.memo) ? "无备注信息" : mInfo.memo);
                TextView statusTextView = (TextView) ViewHolder.get(convertView, R.id.status);
                statusTextView.setTextColor(getContext().getResources().getColor(R.color.white));
                // A fresh rounded drawable with a 10dp radius, converted to pixels, is built on
                // each bind and attached to the status label once its colour is chosen.
                CornerBorderDrawable shape = new CornerBorderDrawable();
                shape.setCornerRadius(SizeUtil.pxFormDip(10.0f, mContext));
                statusTextView.setText(mInfo.statusText);
                // success is green, loading uses the theme colour, and any other status value is
                // red.
                switch (mInfo.status){
                    case "success":
                        shape.setBackgroundColor(mContext.getResources().getColor(R.color.green_circle));
                        break;
                    case "loading":
                        shape.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                        break;
                    default:
                        shape.setBackgroundColor(mContext.getResources().getColor(R.color.theme_red_color));
                        break;
                }
                shape.attatchView(statusTextView);
            } else if(position==1){
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.good_bn_count_view, parent, false);
                }
                // Position 1 reuses the goods header layout with its separator hidden and a gray
                // background that matches the list.
                ViewHolder.get(convertView,R.id.line).setVisibility(View.GONE);
                ((LinearLayout)ViewHolder.get(convertView,R.id.good_header_view)).setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.inout_stock_good_view, parent, false);
                }
                // Goods start at row 2, so the list index is position minus 2.
                RequireGoodInfo goodInfo = mInfo.goodInfos.get(position-2);
                ((TextView) ViewHolder.get(convertView, R.id.item_name)).setText(goodInfo.name);
                ((TextView) ViewHolder.get(convertView, R.id.bn_code)).setText(goodInfo.bnCode);
                ((TextView) ViewHolder.get(convertView, R.id.price)).setText(goodInfo.price);
                // Quantity shows as X followed by the count. The row's index label is 1-based, so
                // position 2 shows 1.
                TextView numberText = ((TextView) ViewHolder.get(convertView, R.id.num));
                numberText.setText("X" + goodInfo.quantity);
                numberText.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
                ((TextView) ViewHolder.get(convertView, R.id.good_index)).setText((position - 1) + "");
            }
            return convertView;
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int viewType) {
            // The type must match the layout inflated in getViewForIndexPath, because a recycled
            // view is reused without any check. A header view handed to a goods row would lack the
            // goods ids.
            if(position==0)
                return 0;
            else if(position==1)
                return 1;
            else
                return 2;

        }

        @Override
        public int numberOfItemViewTypes() {
            // Must equal the number of distinct types returned above, 0 to 2.
            return 3;
        }
    }
}
