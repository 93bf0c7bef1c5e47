/*
 * Shows one paged list of requisition history records fetched with the current keyword, status and
 * time-range filters, and opens a detail screen when a row is tapped. Every request goes through
 * getHistoryInfoRequest, which sends mIndex + 1 as the type along with the stored filters and
 * mCurPage. Its success callback writes into mInfosArr, which the inner adapter reads directly for
 * row counts and views. updateSearch and filterValue reset mCurPage to 1 before requesting, and
 * the adapter's onLoadMore advances it; a failed load-more steps it back.
 */
package com.weltaren.Require.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.Me.model.FilterSectionModel;
import com.weltaren.R;
import com.weltaren.Require.api.GetRequireHistoryTask;
import com.weltaren.Require.model.RequireHistoryInfo;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequireHistoryListFragment extends ListViewFragment {

    /**
     * Created on the first successful response, so it is null until data has arrived.
     */
    HistoryListAdapter mAdapter;
    /**
     * Tab position set by the owning manager before the view is built, because the first request
     * is sent from initialize; the request type is this value plus one, so 0 gives 1 and 1 gives
     * 2.
     */
    Integer mIndex = 0;
    /**
     * Shared by the request callbacks and the adapter: pages are written here, and the adapter
     * takes its size and rows from it.
     */
    ArrayList<RequireHistoryInfo> mInfosArr = new ArrayList<>();
    /**
     * These filters persist between calls, so load-more and reload requests repeat them; each
     * stays null until a search or filter sets it.
     */
    String mKeyword;
    String mStatus;
    String mStartTime;
    String mEndTime;

    public RequireHistoryListFragment() {
    }

    public void setmIndex(Integer mIndex) {
        this.mIndex = mIndex;
    }

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        mListView.setDividerHeight(0);
        // Only the first load shows the full-page loading state; later searches and filters
        // request without it.
        onReloadPage();
    }

    public void updateSearch(String mKeyword) {
        this.mKeyword = mKeyword;
        // Restarting at page one lets the response replace the rows instead of appending to them.
        mCurPage = 1;
        getHistoryInfoRequest();
    }

    @Override
    protected void onReloadPage() {
        setLoading(true);
        getHistoryInfoRequest();
    }

    /**
     * Each call builds a new task that copies the current filters and page, so a later change to a
     * filter affects only later requests.
     */
    void getHistoryInfoRequest() {
        GetRequireHistoryTask task = new GetRequireHistoryTask(mContext) {
            @Override
            public void getHistoryInfosArrSuccess(ArrayList<RequireHistoryInfo> arr, int total) {
                setPageLoading(false);
                // A first page clears the old rows so a new search or filter replaces them; any
                // later page is added after them.
                if ( mPage == 1)
                    mInfosArr.clear();

                mInfosArr.addAll(arr);
                if ( mAdapter == null) {
                    mAdapter = new HistoryListAdapter(mActivity);
                    mListView.setAdapter(mAdapter);
                }
                else
                    mAdapter.notifyDataSetChanged();

                // Load more stays enabled while fewer rows are held than the server total, e.g. 20
                // held of 45 keeps it on, while 45 of 45 turns it off.
                mAdapter.loadMoreComplete(mInfosArr.size() < total);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject json) {
                super.onFail(task, json);
                setPageLoading(false);
                // A failed load-more only undoes the page step and leaves load more enabled for a
                // retry; any other failure shows the page-level failure state.
                if ( mAdapter != null && mAdapter.isLoadingMore()) {
                    --mCurPage;
                    mAdapter.loadMoreComplete(true);
                }
                else
                    setPageLoadFail(true);
            }
        };
        task.type = mIndex + 1;
        task.keyword = mKeyword;
        task.status = mStatus;
        task.startTime = mStartTime;
        task.endTime = mEndTime;
        task.setPage(mCurPage);
        task.start();
    }

    /**
     * Only the first section of arr is read, and its first selected option supplies the status;
     * with none selected the status becomes an empty string. arr must hold at least one section or
     * get(0) throws.
     */
    public void filterValue(ArrayList<FilterSectionModel> arr, String startTime, String endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
        mCurPage = 1;

        FilterSectionModel sectionModel = arr.get(0);
        // Stays -1 when no option is selected, e.g. no selection gives "" while a selected second
        // option gives index 1 and that option's value.
        int index = -1;
        for (int i = 0; i < sectionModel.contentArrayList.size(); i++) {
            if (sectionModel.contentArrayList.get(i).isSelect) {
                index = i;
                break;
            }
        }

        mStatus = index >= 0 ? sectionModel.contentArrayList.get(index).value : "";

        getHistoryInfoRequest();
    }

    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    class HistoryListAdapter extends AbsListViewAdapter {

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        public HistoryListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {

            RequireHistoryInfo info = mInfosArr.get(position);
            // A view is inflated only when no recycled row is passed in; otherwise the recycled
            // row's views are overwritten with this record.
            if ( convertView == null )
                convertView = LayoutInflater.from(RequireHistoryListFragment.this.mContext).inflate(R.layout.inoutstock_list_item, parent, false);

            ((TextView) ViewHolder.get(convertView, R.id.item_name)).setText(info.branchName);
            ((TextView) ViewHolder.get(convertView, R.id.title)).setText("要货门店");
            ((TextView) ViewHolder.get(convertView, R.id.bn_code)).setText(info.listID);
            ((TextView) ViewHolder.get(convertView, R.id.time)).setText(info.time);
            ((TextView) ViewHolder.get(convertView, R.id.total_quantity)).setText("共" + info.goodInfos.size() + "件商品");
            ((TextView) ViewHolder.get(convertView, R.id.total_price)).setVisibility(View.GONE);

            TextView statusTV = (TextView) ViewHolder.get(convertView, R.id.status);
            statusTV.setTextColor(RequireHistoryListFragment.this.getContext().getResources().getColor(R.color.white));
            // A new rounded drawable is built on every bind, so the badge color always follows
            // this row's status and never a recycled row's.
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setCornerRadius(SizeUtil.pxFormDip(10, RequireHistoryListFragment.this.mContext));

            statusTV.setText(info.statusText);
            // "success" maps to green and "loading" to the theme color; every other value, unknown
            // ones included, falls through to red.
            switch (info.status) {
                case "success":
                    drawable.setBackgroundColor(RequireHistoryListFragment.this.mContext.getResources().getColor(R.color.green_circle));
                    break;
                case "loading":
                    drawable.setBackgroundColor(RequireHistoryListFragment.this.mContext.getResources().getColor(R.color.theme_color));
                    break;
                default:
                    drawable.setBackgroundColor(RequireHistoryListFragment.this.mContext.getResources().getColor(R.color.theme_red_color));
                    break;
            }

            drawable.attatchView(statusTV);

            return convertView;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // mIndex 0 gets the requisition empty-list wording, any other index the
            // pre-requisition wording.
            getEmptyImageView().setImageDrawable(RequireHistoryListFragment.this.getDrawable(R.drawable.empty_list));
            getEmptyTextView().setText(mIndex == 0 ? "暂无历史要货单" : "暂无历史预要货单");
            return true;
        }

        @Override
        public void onItemClick(int position, int section) {
            RequireHistoryInfo info = mInfosArr.get(position);
            Bundle bundle = new Bundle();
            // The tapped record is passed whole as a Parcelable extra to the detail screen.
            bundle.putParcelable("com.qianseit.EXTRA_VALUE", info);
            startActivity(RequireHistoryDetailFragment.class, bundle);
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before requesting, and the fail callback takes it back if this
            // load fails.
            ++mCurPage;
            getHistoryInfoRequest();
        }

        @Override
        public boolean loadMoreEnable() {
            // Always true; whether more rows exist is decided by loadMoreComplete in the success
            // callback.
            return true;
        }
    }

}
