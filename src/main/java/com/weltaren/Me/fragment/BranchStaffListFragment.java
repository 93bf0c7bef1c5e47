/*
 * Lists the store's cashiers page by page through GetStaffListTask, with a header showing the
 * server's total count. Keepers also get an add button that opens the new-staff screen. mPage and
 * mInfosArr are shared by the loader and the adapter: a page-1 result replaces the list, and later
 * pages are appended. Load-more increments mPage before fetching, and a failed load-more
 * decrements it again so the same page is retried. Tapping a row opens the bill list filtered to
 * that staff member.
 */
package com.weltaren.Me.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.Me.model.BranchStaffInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.WealthBill.fragment.WealthBillListFragment;
import com.weltaren.api.Me.GetStaffListTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class BranchStaffListFragment extends AppBaseFragment {

    ListView mListView;
    TextView mTotalCountView;
    StaffListAdapter mAdapter;
    /**
     * Holds every loaded staff record across pages. The adapter reads this list directly for row
     * count and binding.
     */
    ArrayList<BranchStaffInfo> mInfosArr = new ArrayList<BranchStaffInfo>();
    /**
     * This is the 1-based number of the page most recently requested.
     */
    int mPage = 1;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.branch_staff_content_view);
        getNavigationBar().setTitle("收银员");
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

        mTotalCountView = (TextView) findViewById(R.id.staff_count);
        mListView = (ListView) findViewById(R.id.branch_staff_list_view);
        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        // The add action appears only when the logged-in user is a keeper.
        if (UserInfo.getLoginUserInfo().isKeeper) {
            TextView item = getNavigationBar().setNavigationItem("添加", null, 1);
            item.setTextColor(getColor(R.color.black));
            item.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    startActivity(AddNewStaffFragment.class);
                }
            });
        }
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        // The loading state set here is cleared in both the success and failure callbacks.
        setPageLoading(true);
        loadInfo();
    }

    void loadInfo() {
        GetStaffListTask task = new GetStaffListTask(mContext) {
            @Override
            public void getStaffInfosArrSuccess(ArrayList<BranchStaffInfo> infosArr, int dataCount) {
                setPageLoading(false);
                // A page-1 result is a fresh load, so old entries are dropped first; otherwise a
                // reload would duplicate rows.
                if (mPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(infosArr);
                mTotalCountView.setText("共" + dataCount + "个收银员");

                // The adapter is created only on the first success, so the list has no adapter
                // until data arrives.
                if (mAdapter == null) {
                    mAdapter = new StaffListAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // Passes whether records remain on the server. For example, 20 loaded against a
                // dataCount of 45 passes true.
                mAdapter.loadMoreComplete(mInfosArr.size() < dataCount);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject resultData) {
                super.onFail(task, resultData);
                setPageLoading(false);
                // A failed load-more rolls mPage back so the next attempt asks for the same page,
                // and it keeps load-more available. A failure on the initial load shows the page
                // failure state instead.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mPage--;
                    mAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        // The page must be set before start so the request carries the current mPage.
        task.setPage(mPage);
        task.start();
    }

    class StaffListAdapter extends AbsListViewAdapter {

        public StaffListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View v, ViewGroup parent) {
            if (v == null) {
                v = LayoutInflater.from(mActivity).inflate(R.layout.staff_list_item_view, parent, false);
            }

            // There is a single section, so position indexes mInfosArr directly.
            BranchStaffInfo staffInfo = mInfosArr.get(position);
            ImageView icon = ViewHolder.get(v, R.id.icon);
            ImageLoaderUtil.displayCircleImage(icon, staffInfo.avatar);

            TextView staffName = ViewHolder.get(v, R.id.staff_name);
            staffName.setText(staffInfo.staffName);

            TextView staffIden = ViewHolder.get(v, R.id.staff_iden);
            staffIden.setText(staffInfo.isShopKeeper ? "店长" : "店员");
            staffIden.setTextColor(getColor(staffInfo.isShopKeeper ? R.color.white : R.color.dark_text_color));

            // A fresh rounded background with a 9 dp radius is attached to the badge on every
            // bind. Keepers get the theme color with white text; other staff get gray with dark
            // text.
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setCornerRadius(SizeUtil.pxFormDip(9.0f, mContext));
            drawable.setBackgroundColor(getColor(staffInfo.isShopKeeper ? R.color.theme_color : R.color.corner_gray));
            drawable.attachView(staffIden);
            return v;
        }

        @Override
        public void onItemClick(int position, int section) {
            BranchStaffInfo staffInfo = mInfosArr.get(position);
            Bundle bundle = new Bundle();
            // Passes the staff record along with isHistory=false and isStaff=true to the bill list
            // screen.
            bundle.putParcelable("com.qianseit.EXTRA_VALUE", staffInfo);
            bundle.putBoolean("isHistory", false);
            bundle.putBoolean("isStaff", true);
            startActivity(WealthBillListFragment.class, bundle);
        }

        @Override
        public boolean loadMoreEnable() {
            // Load-more is always allowed; whether more data exists is reported through
            // loadMoreComplete.
            return true;
        }

        @Override
        public void onLoadMore() {
            // The page is incremented before fetching, and onFail decrements it if that request
            // fails.
            mPage++;
            loadInfo();
        }
    }
}
