/*
 * Shows a paged list of pre-purchase history records for one review status and opens a detail
 * screen when a row is tapped. setmStatus sets the status before initialize. Status 0 gives a
 * standalone screen with its own navigation bar, and any other status runs without one.
 * onReloadPage and the adapter's onLoadMore call loadInfo, which requests page mPage and merges
 * the result into mInfosArr for the adapter to read.
 */
package com.weltaren.InOutStock.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.InOutStock.api.PrePurchaseHistoryTask;
import com.weltaren.InOutStock.model.InOutStockListModel;
import com.weltaren.R;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class  PrePurchaseHistoryFragment extends ListViewFragment {
    /**
     * Review status sent with each request; 0 also selects the standalone layout with a title and
     * back button.
     */
    int mStatus;
    ArrayList<InOutStockListModel> mInfosArr=new ArrayList<InOutStockListModel>();
    HistpryListAdapter mAdapter;
    /**
     * Page counter owned by this fragment: reset to 1 on reload, raised by load-more and lowered
     * again when a load-more fails.
     */
    int mPage=1;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        if (mStatus==0){
            getNavigationBar().setBackgroundColor(getColor(R.color.white));
            getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
            getNavigationBar().setShadowColor(getColor(R.color.transparent));
            getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    back();
                }
            });
            getNavigationBar().setTitle("历史记录");
        }
        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        mListView.setDividerHeight(0);
        onReloadPage();
    }
    @Override
    protected boolean showNavigationBar() {
        return mStatus==0;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        mPage = 1;
        loadInfo();
    }

    void loadInfo(){
        PrePurchaseHistoryTask task=new PrePurchaseHistoryTask(mContext) {
            @Override
            public void getHistoryListArrSuccess(ArrayList<InOutStockListModel> infos, int total) {
                setPageLoading(false);
                // Page one replaces the rows and any other page appends; the page of the response
                // is not compared with mPage.
                if (mPage == 1)
                    mInfosArr.clear();
                mInfosArr.addAll(infos);
                if (mAdapter == null) {
                    mAdapter = new HistpryListAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }

                // More pages stay enabled while fewer rows than the total are held; for example,
                // 20 of 35 passes true.
                mAdapter.loadMoreComplete(mInfosArr.size() < total);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);
                // Clears the loading state before choosing how to report the failure.
                setPageLoading(false);
                // A failed load-more rolls mPage back so a retry fetches the same page; any other
                // failure shows the whole page's failure state.
                if(mAdapter!=null&&mAdapter.isLoadingMore()){
                    mPage--;
                    mAdapter.loadMoreComplete(true);
                }else{
                    setPageLoadFail(true);
                }
            }
        };
        task.status=mStatus;
        task.setPage(mPage);
        task.start();
    }

    private class HistpryListAdapter extends AbsListViewAdapter {

        public HistpryListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            convertView=convertView!= null?convertView: LayoutInflater.from(mActivity).inflate(R.layout.inoutstock_list_item,parent,false);
            InOutStockListModel model=mInfosArr.get(position);
            ((TextView)ViewHolder.get(convertView,R.id.item_name)).setText(model.name);
            ((TextView)ViewHolder.get(convertView,R.id.bn_code)).setText(model.bnCode);
            ((TextView)ViewHolder.get(convertView,R.id.time)).setText(model.time);
            ((TextView)ViewHolder.get(convertView,R.id.total_quantity)).setText("共"+model.count+"种商品");
            // The price line of the shared row layout is hidden for history rows, and the count
            // above is worded as kinds of goods.
            ViewHolder.get(convertView,R.id.total_price).setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public void onLoadMore() {
            mPage++;
            loadInfo();
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyTextView().setText("暂无采购数据");
            return true;
        }

        @Override
        public void onItemClick(int position, int section) {
            InOutStockListModel model=mInfosArr.get(position);
            // Always passes 3 as the detail type, whatever status this fragment shows.
            startActivity(AppBaseActivity.getIntentWithFragment(mContext,InOutStockDetailFragment.class).putExtra("com.qianseit.EXTRA_ID",model.listID).putExtra("com.qianseit.EXTRA_VALUE",3));
        }
    }
}
