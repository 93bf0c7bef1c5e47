/*
 * Shows the logged-in user's store as a short list: store name and address rows, then rows that
 * open other screens. How many rows appear and where each row leads depend on the user's isKeeper
 * flag. A keeper gets four rows, with owner info at row 2 and the QR code at row 3. Anyone else
 * gets three rows, with the QR code at row 2. The adapter builds the titles and routes the taps by
 * the same row numbers, so changing one without the other breaks the mapping.
 */
package com.weltaren.Me.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

public class BranchInfoFragment extends ListViewFragment {

    Boolean mExchangeWord = false;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("门店信息");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });
        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        mExchangeWord = UserInfo.getExchangeWork(mContext);
        mListView.setAdapter(new BranchInfoAdapter(mContext));
    }

    class BranchInfoAdapter extends AbsListViewAdapter {

        public BranchInfoAdapter(Context context) {
            super(context);
        }

        /**
         * Rows 0 and 1 are the fixed info rows. Keepers get a fourth row because owner info takes
         * row 2 and pushes the QR code down to row 3.
         */
        @Override
        public int numberOfItemInSection(int section) {
            if (UserInfo.getLoginUserInfo().isKeeper) {
                return 4;
            }
            return 3;
        }

        /**
         * Info rows (0, 1) and navigation rows (2, 3) use separate view types, so a recycled view
         * is only handed back to a row of its own kind. This keeps the gray title and colored
         * subtitle set on info rows from leaking into navigation rows, which never set text
         * colors.
         */
        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int maxRow) {
            if(position == 0 || position == 1) {
                return 0;
            }
            return 1;
        }

        @Override
        public int numberOfItemViewTypes() {
            // This must cover every value returned by getItemViewTypeForIndexPath, which is 0 or
            // 1. The list keeps one recycle pool per type.
            return 2;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View v, ViewGroup parent) {
            if (v == null) {
                // Both view types inflate the same layout and differ only in how they are filled
                // below.
                v = LayoutInflater.from(mActivity).inflate(R.layout.main_sub_title_view, parent, false);
            }
            TextView title = ViewHolder.get(v, R.id.main_title);
            TextView subTitle = ViewHolder.get(v, R.id.sub_title);
            ImageView arrows = ViewHolder.get(v, R.id.arrow);

            if(position == 0 || position == 1) {
                title.setText(position == 0 ? "门店名称" : "门店地址");
                arrows.setVisibility(View.GONE);
                // The subtitle is read from the logged-in user each time the row binds, so it
                // shows the current branchName or addr.
                subTitle.setText(position == 0 ? UserInfo.getLoginUserInfo().branchName : UserInfo.getLoginUserInfo().addr);
                title.setTextColor(mContext.getResources().getColor(R.color.color_666));
                subTitle.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
            } else if (position == 2 || position == 3) {
                // For a keeper, row 2 is titled owner info and row 3 the QR code. For a
                // non-keeper, row 2 is the QR code and row 3 never exists. The subtitle is cleared
                // because a recycled navigation view may still hold old text.
                title.setText(position == 2 && UserInfo.getLoginUserInfo().isKeeper ? "店主信息" : "门店二维码");
                subTitle.setText("");
                arrows.setVisibility(View.VISIBLE);
            }
            return v;
        }

        @Override
        public void onItemClick(int position, int section) {
            // The targets mirror the titles in getViewForIndexPath: row 2 opens basic info for a
            // keeper and the poster otherwise. Row 3 exists only for keepers. Rows 0 and 1 ignore
            // taps.
            if (position == 2) {
                if (UserInfo.getLoginUserInfo().isKeeper) {
                    startActivity(BranchBasicInfoFragment.class);
                } else {
                    startActivity(BranchScanPosterFragment.class);
                }
                return;
            }
            if (position == 3) {
                startActivity(BranchScanPosterFragment.class);
            }
        }
    }
}
