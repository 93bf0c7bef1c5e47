/*
 * Shows one staff member's income for a day: six payment-type totals above a paged bill list
 * grouped into date sections. onReloadPage first fetches the totals with SingleDayIncomeTask,
 * using the staff ID as branchID with isPerson set. On success it fills the header and only then
 * requests bills for page mCurPage through getBillInfosArrRequest. Bill pages collect into
 * mInfosArr, which the adapter reads directly. The adapter's onLoadMore advances mCurPage, and a
 * failed load-more rolls it back.
 */
package com.weltaren.Report.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Report.api.SingleDayIncomeTask;
import com.weltaren.Report.model.SingleIncomeTypeInfo;
import com.weltaren.WealthBill.model.BillListContentInfo;
import com.weltaren.WealthBill.model.BillListSectionInfo;
import com.weltaren.api.WealthBill.GetBillListTask;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class SingleDayPersonIncomeFramgent extends AppBaseFragment {

    ListView mListView;
    String mStaffID;
    /**
     * fillInfo reads positions 0–5 as total, WeChat, Alipay, cash, deposit and shuaka amounts, so
     * the parsed array must hold at least six entries in that order.
     */
    ArrayList<SingleIncomeTypeInfo> mTypeInfosArr = new ArrayList<>();
    /**
     * Each section carries a sectionTime and its bills in infosArr. Page 1 replaces the contents
     * and later pages append.
     */
    ArrayList<BillListSectionInfo> mInfosArr = new ArrayList<>();
    CheckOutBillListAdapter mAdapter;
    /**
     * The 1-based page that the next bill request asks for.
     */
    int mCurPage = 1;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        getNavigationBar().setTitle("个人详情");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        // The same ID serves as branchID for the totals request and as staffID for the bill
        // request.
        mStaffID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        setContentView(R.layout.person_single_day_content_view);
        mListView = (ListView) findViewById(R.id.report_order_list_view);

        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);

        SingleDayIncomeTask task = new SingleDayIncomeTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask client, JSONObject object) {
                setPageLoading(false);
                mTypeInfosArr.clear();
                mTypeInfosArr.addAll(SingleIncomeTypeInfo.getPersonSingleDayIncomeInfosArray(object));
                // The header is filled before the bill request is started, so the totals appear
                // even if the bill list then fails.
                fillInfo();

                // The first page shows the task's loading dialog; onLoadMore passes false instead.
                getBillInfosArrRequest(true);
            }

            @Override
            public void onFail(HttpJsonAsyncTask client, JSONObject object) {
                super.onFail(client, object);
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        task.isPerson = true;
        task.branchID = mStaffID;
        task.start();
    }

    void getBillInfosArrRequest(Boolean shouldShowLoading) {
        GetBillListTask billListTask = new GetBillListTask(mContext) {
            @Override
            public void getSectionInfosArrSuccess(ArrayList<BillListSectionInfo> infosArr, int totalCount) {
                setPageLoading(false);

                // For example, a success with mCurPage 2 appends its sections after page 1's,
                // while page 1 clears them first.
                if (mCurPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(infosArr);

                // The adapter is created and attached on the first success; later pages only
                // notify it.
                if (mAdapter == null) {
                    mAdapter = new CheckOutBillListAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // more pages remain while fewer bills are loaded than the total
                mAdapter.loadMoreComplete(BillListSectionInfo.getCurrentBillTotalCountBy(mInfosArr) < totalCount);
            }

            @Override
            public void onFail(HttpJsonAsyncTask client, JSONObject object) {
                super.onFail(client, object);
                setPageLoading(false);
                // A failure during load-more steps mCurPage back, so the next onLoadMore asks for
                // the same page again. It also calls loadMoreComplete(true) to keep loading more
                // available. Any other failure shows the page-level failed state.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        billListTask.setShouldShowLoadingDialog(shouldShowLoading);
        billListTask.staffID = mStaffID;
        billListTask.page = mCurPage;
        billListTask.start();
    }

    /**
     * Reads mTypeInfosArr by fixed index, one amount into each of the six header text views.
     */
    void fillInfo() {
        ((TextView) findViewById(R.id.person_total_money)).setText(mTypeInfosArr.get(0).amount);

        ((TextView) findViewById(R.id.person_wechat_money)).setText(mTypeInfosArr.get(1).amount);

        ((TextView) findViewById(R.id.person_alipay_money)).setText(mTypeInfosArr.get(2).amount);

        ((TextView) findViewById(R.id.person_cash_money)).setText(mTypeInfosArr.get(3).amount);

        ((TextView) findViewById(R.id.person_deposit_money)).setText(mTypeInfosArr.get(4).amount);

        ((TextView) findViewById(R.id.person_shuaka_money)).setText(mTypeInfosArr.get(5).amount);
    }

    /**
     * Sections come from mInfosArr and rows from each section's infosArr, so the adapter always
     * reflects the current contents of the list.
     */
    class CheckOutBillListAdapter extends AbsListViewAdapter {

        public CheckOutBillListAdapter(Context context) {
            super(context);
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public int numberOfSection() {
            return mInfosArr.size();
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.get(section).infosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.bill_list_item_view, parent, false);
            }
            // The divider is hidden on the first row of each section and shown on every row after
            // it.
            ViewHolder.get(convertView, R.id.line_view).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            BillListContentInfo contentInfo = mInfosArr.get(section).infosArr.get(position);

            // The icon is loaded asynchronously from the bill's icon value through
            // ImageLoaderUtil.
            ImageLoaderUtil.displayImage((ImageView) ViewHolder.get(convertView, R.id.bill_icon), contentInfo.icon);

            ((TextView) ViewHolder.get(convertView, R.id.bill_content_time)).setText(contentInfo.time);

            ((TextView) ViewHolder.get(convertView, R.id.bill_content)).setText(contentInfo.payment);

            ((TextView) ViewHolder.get(convertView, R.id.bill_price)).setText("+" + contentInfo.price);
            // Every bill's price is shown with a leading "+", whatever the payment type.
            return convertView;
        }

        @Override
        public View getSectionHeaderForSection(int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.bill_list_header_view, parent, false);
            }
            ((TextView) ViewHolder.get(convertView, R.id.bill_time)).setText(mInfosArr.get(section).sectionTime);
            return convertView;
        }

        @Override
        public boolean shouldExistSectionHeaderForSection(int section) {
            // Every section gets a header showing its sectionTime.
            return true;
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int indexPath) {
            // Type 1 is returned only when indexPath is 1, and 2 for every other value.
            if (indexPath == 1) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty-state image and text only when the base adapter supplies those views,
            // and returns true in every case.
            if (getEmptyImageView() != null) {
                getEmptyImageView().setImageResource(R.drawable.bill_empty);
            }
            if (getEmptyTextView() != null) {
                getEmptyTextView().setText("暂无账单内容");
            }
            return true;
        }

        @Override
        public void onLoadMore() {
            // The page is incremented before the request so that the request reads the new value.
            // The failure handler undoes this if the load fails.
            mCurPage++;
            getBillInfosArrRequest(false);
        }
    }
}
