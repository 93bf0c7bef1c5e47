/*
 * Paged list of past withdrawals. initialize requests page mCurPage with a loading dialog. Each
 * success appends the page to mInfosArr, creating the adapter on the first success and refreshing
 * it later. The adapter's onLoadMore bumps mCurPage and requests quietly, and a failed load-more
 * steps the page back. Tapping a row opens WithDrawRecordDetailFragment with that record.
 */
package com.weltaren.Wealth.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Wealth.model.WithDrawRecordInfo;
import com.weltaren.api.Wealth.WithDrawRecordListTask;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class WithDrawaRecordFragment extends ListViewFragment {
    /**
     * Backing list the adapter reads by position; page 1 replaces it, and later pages append.
     */
    ArrayList<WithDrawRecordInfo> mInfosArr = new ArrayList<WithDrawRecordInfo>();

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        getNavigationBar().setTitle("提现记录");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View arg0) {
                back();
            }
        });

        mListView.setBackground(mContext.getResources().getDrawable(R.color.fragment_gray_background));
        // First load shows the loading dialog; later pages do not.
        getBillListRequest(true);
    }

    /**
     * Loads page mCurPage; showLoading is true for the first load and false for load-more.
     */
    void getBillListRequest(Boolean showLoading) {
        WithDrawRecordListTask task = new WithDrawRecordListTask(mContext) {

            @Override
            public void getInfoSuccess(ArrayList<WithDrawRecordInfo> list, int count) {

                // A page-1 response replaces the list, so a reload starting from page 1 does not
                // duplicate rows.
                if (this.mPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(list);

                // The adapter exists only after the first success, so mAdapter is null until then.
                if (mAdapter == null) {
                    mAdapter = new RecordListAdapter(mActivity);

                    mListView.setAdapter(mAdapter);

                } else {
                    mAdapter.notifyDataSetChanged();
                }

                // More pages are offered while fewer rows are loaded than the server's total
                // count: with count 25, 20 loaded gives true and 25 gives false.
                mAdapter.loadMoreComplete(mInfosArr.size() >= count ? false : true);

            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject errorObj) {
                super.onFail(task, errorObj);
                // A failed load-more undoes the increment made in onLoadMore, so the next attempt
                // asks for the same page. Any other failure shows the page-level failure state.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        task.setPage(mCurPage);
        task.setShouldShowLoadingDialog(showLoading);
        task.start();
    }

    /**
     * Null until the first successful response.
     */
    RecordListAdapter mAdapter;

    class RecordListAdapter extends AbsListViewAdapter {

        @Override
        public void onItemClick(int position, int section) {
            // Single section, so position indexes mInfosArr directly.
            WithDrawRecordInfo info = mInfosArr.get(position);
            Bundle bundle = new Bundle();
            // The key must match the one WithDrawRecordDetailFragment reads.
            bundle.putParcelable("com.qianseit.EXTRA_VALUE", info);
            startActivity(WithDrawRecordDetailFragment.class, bundle);
        }

        public RecordListAdapter(Context context) {
            super(context);
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.withdraw_record_item_view, parent, false);

            WithDrawRecordInfo info = mInfosArr.get(position);
            // The top divider is shown only on the first row.
            ViewHolder.get(convertView, R.id.line).setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            ((TextView) ViewHolder.get(convertView, R.id.account_name)).setText(info.name + "（" + info.content + "）");
            ((TextView) ViewHolder.get(convertView, R.id.money)).setText("-" + info.money + "元");
            ((TextView) ViewHolder.get(convertView, R.id.time)).setText(info.time);
            TextView statusTV = (TextView) ViewHolder.get(convertView, R.id.status);
            // Status 1 is under review, 2 is failed, and any other value is success, matching the
            // detail screen.
            if (info.status == 1) {//正在审批
                statusTV.setText("正在审核");
                statusTV.setTextColor(WithDrawaRecordFragment.this.mContext.getResources().getColor(R.color.theme_color));
            } else if (info.status == 2) {//审批失败
                statusTV.setText("审核失败");
                statusTV.setTextColor(WithDrawaRecordFragment.this.mContext.getResources().getColor(R.color.red));
            } else {//审批成功
                statusTV.setText("审核成功");
                statusTV.setTextColor(WithDrawaRecordFragment.this.mContext.getResources().getColor(R.color.text_gray_color));
            }
            return convertView;
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        /**
         * Always allows the empty view, with a "no records" message.
         */
        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyTextView().setText("暂无提现记录");
            return true;
        }

        /**
         * Advances the page before requesting; onFail steps it back if this load-more fails.
         */
        @Override
        public void onLoadMore() {
            mCurPage++;
            getBillListRequest(false);
        }
    }

    @Override
    protected boolean showNavigationBar() {
        return true;
    }
}
