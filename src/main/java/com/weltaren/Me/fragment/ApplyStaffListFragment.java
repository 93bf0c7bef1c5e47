/*
 * Shows a paged list of staff applications with an optional date-range and status filter. The
 * right navigation item lazily builds a popup holding StaffRecordFilterContentView; committing the
 * filter stores the begin and end times and one status, resets to page 1 and calls
 * getRecordInfoRequest. That method builds a GetApplyStaffRecordTask from mBeginTime, mEndTime,
 * mStatus and mCurPage. Its success callback replaces or extends mInfosArr and refreshes
 * ListViewAdapter, which renders rows from mInfosArr and asks for the next page by raising
 * mCurPage. mCurPage is the shared page cursor: reloads and filter commits reset it, load-more
 * raises it, and a failed load-more lowers it again.
 */
package com.weltaren.Me.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltaren.Me.model.ApplyStaffListInfo;
import com.weltaren.Me.model.FilterSectionModel;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Me.GetApplyStaffRecordTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ApplyStaffListFragment extends AppBaseFragment {

    /**
     * Backing list for the adapter; cleared when page 1 arrives and appended to for later pages.
     */
    ArrayList<ApplyStaffListInfo> mInfosArr = new ArrayList<>();
    ListView mListView;
    ListViewAdapter mListAdapter;
    /**
     * One-based page number of the latest request; success responses are matched against it.
     */
    int mCurPage = 1;

    private PopupWindow mFilterPop;
    StaffRecordFilterContentView mFilterView;

    /**
     * Filter values sent with every request. They are null until the filter is first committed; an
     * empty mStatus means no status filter is sent.
     */
    String mBeginTime;
    String mEndTime;
    String mStatus;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        setContentView(R.layout.apply_record_list_view);

        getNavigationBar().setTitle("申请记录");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        TextView navRightTextView = getNavigationBar().setNavigationItem("筛选", null, 1);
        navRightTextView.setTextColor(getColor(R.color.default_scanner_bgcolor));
        navRightTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The popup and its content view are built on the first tap only; later taps show
                // the same instances again.
                if (mFilterView == null) {
                    mFilterView = new StaffRecordFilterContentView(mContext, 2);
                    mFilterView.mBlank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFilterPop.dismiss();
                        }
                    });
                    mFilterView.mCallBack = new StaffRecordFilterContentView.FilterCallBack() {
                        @Override
                        public void commitCallBack(String beginTime, String endTime, ArrayList<FilterSectionModel> filterArr, Boolean isReset) {
                            // After a reset the popup stays open but the filter is
                            // still applied and the list reloads.
                            if (!isReset) {
                                mFilterPop.dismiss();
                            }

                            mBeginTime = beginTime;
                            mEndTime = endTime;
                            // Only the first section of filterArr is read. Within it, the first
                            // item whose isSelect is true supplies the status; for example, if
                            // items 0 and 2 are selected, item 0's value wins. If none is
                            // selected, mStatus stays empty.
                            int i = 0;
                            FilterSectionModel infos = filterArr.get(i);
                            mStatus = "";
                            for (i = 0; i < infos.contentArrayList.size(); i++) {
                                if (infos.contentArrayList.get(i).isSelect) {
                                    mStatus = infos.contentArrayList.get(i).value;
                                    break;
                                }
                            }
                            mCurPage = 1;
                            getRecordInfoRequest();
                        }
                    };
                    // Full-screen and focusable so it takes input focus; its dismiss listener
                    // restores the window alpha that opening it lowered to 0.6.
                    mFilterPop = new PopupWindow(mFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mFilterPop.setAnimationStyle(R.style.popupWindowAnimRight);
                    mFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            bgAlpha(1f);
                        }
                    });
                    mFilterPop.setFocusable(true);
                    bgAlpha(0.6f);
                    // Shown at the top with an x offset of 100 and a y offset equal to the status
                    // bar height, so it starts below the status bar.
                    mFilterPop.showAtLocation(mListView, Gravity.TOP, 100, Run.getStatusBarHeight(mContext));
                } else {
                    bgAlpha(0.6f);
                    mFilterPop.showAtLocation(mListView, Gravity.TOP,100, Run.getStatusBarHeight(mContext));
                }
            }
        });

        mListView = (ListView)findViewById(R.id.list_view);
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        onReloadPage();
    }

    /**
     * Dims or restores the whole activity window through its alpha: 0.6 while the filter popup is
     * open and 1 after it is dismissed.
     */
    private void bgAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        mCurPage = 1;
        getRecordInfoRequest();
    }

    /**
     * Every call starts a new task for mCurPage, so callers set mCurPage before calling. Both
     * callbacks compare against or change the field at the time the response arrives, not the
     * value at request time.
     */
    void getRecordInfoRequest() {
        GetApplyStaffRecordTask task = new GetApplyStaffRecordTask(mContext) {
            @Override
            public void getRecordInfosArrSuccess(ArrayList<ApplyStaffListInfo> applyInfosArr, int total) {
                setPageLoading(false);
                // A response for a page other than the current one belongs to an earlier filter.
                if (this.mPage != mCurPage) {
                    return;
                }
                // Page 1 replaces the list, as after a reload or a filter change; any other page
                // is appended.
                if (mCurPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(applyInfosArr);
                // The adapter is created on the first successful response, so until then load-more
                // and the empty view are not active.
                if (mListAdapter == null) {
                    mListAdapter = new ListViewAdapter(mContext);
                    mListView.setAdapter(mListAdapter);
                } else {
                    mListAdapter.notifyDataSetChanged();
                }
                // Passes true while fewer rows are held than the server total. For example, total
                // 25 with 20 loaded passes true, and with 25 loaded passes false.
                mListAdapter.loadMoreComplete(mInfosArr.size() < total);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject json) {
                super.onFail(task, json);
                setPageLoading(false);
                // A failed load-more undoes the increment from onLoadMore, so the next attempt
                // requests the same page, and it passes true to keep loading available. Any other
                // failure shows the page-level failure state instead.
                if (mListAdapter != null && mListAdapter.isLoadingMore()) {
                    mCurPage--;
                    mListAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        // With no status chosen, task.type keeps whatever value the task starts with.
        if (!TextUtils.isEmpty(mStatus)) {
            task.type = mStatus;
        }
        task.beginTime = mBeginTime;
        task.endTime = mEndTime;
        task.setPage(mCurPage);
        task.start();
    }


    /**
     * Single-section adapter that reads mInfosArr directly, so its data always follows the outer
     * list.
     */
    class ListViewAdapter extends AbsListViewAdapter {
        public ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public boolean loadMoreEnable() {
            // Always true; the per-response decision comes from the loadMoreComplete call in the
            // success callback.
            return true;
        }

        @Override
        public void onLoadMore() {
            // Raises the shared page cursor before requesting; onFail lowers it again if this
            // request fails.
            mCurPage++;
            getRecordInfoRequest();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty-state text each time it is asked and always allows the empty view.
            getEmptyTextView().setText("暂无相关申请内容");
            return true;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater vi = LayoutInflater.from(mContext);
                convertView = vi.inflate(R.layout.apply_record_list_item, parent, false);
            }
            ApplyStaffListInfo info = mInfosArr.get(position);
            boolean shouldShowMemo = !TextUtils.isEmpty(info.memo);
            // Hides the memo container when the memo is empty, so a recycled row does not keep an
            // earlier row's memo visible.
            ViewHolder.get(convertView, R.id.memo_container).setVisibility(shouldShowMemo? View.VISIBLE: View.GONE);
            ((TextView)ViewHolder.get(convertView, R.id.memo)).setText(info.memo);
            ((TextView)ViewHolder.get(convertView, R.id.account_name)).setText(info.account);
            ((TextView)ViewHolder.get(convertView, R.id.name)).setText(info.name);

            TextView statusTextView = (TextView)ViewHolder.get(convertView, R.id.status);
            // A new rounded drawable is built on every bind. Status 1, 2 and 3 each pick a colour;
            // any other value leaves the drawable's background unset.
            CornerBorderDrawable statusDraw = new CornerBorderDrawable();
            statusDraw.setCornerRadius(SizeUtil.pxFormDip(10, mContext));
            switch (info.status) {
                case 1:
                    statusDraw.setBackgroundColor(getColor(R.color.red));
                    break;
                case 2:
                    statusDraw.setBackgroundColor(getColor(R.color.pay_success_color));
                    break;
                case 3:
                    statusDraw.setBackgroundColor(getColor(R.color.theme_color));
                    break;
            }
            statusTextView.setText(info.statusText);
            statusDraw.attatchView(statusTextView);

            ((TextView)ViewHolder.get(convertView, R.id.time)).setText(info.time);

            return convertView;
        }
    }

    @Override
    protected boolean showNavigationBar() {
        return true;
    }
}
