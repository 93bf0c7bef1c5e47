/*
 * Shows one paged list of inventory sheets, filtered by mType and an optional keyword. The hosting
 * tab page creates one instance per tab. getInfoRequest sends type, keyword and mCurPage, and its
 * callback replaces or extends mInfosArr. The adapter is created on the first success and reads
 * mInfosArr directly. Page 1 is reloaded on first display (onReloadPage), on updateSearch and on
 * the local "inventoryRefresh" broadcast. The adapter's load-more advances mCurPage, and a failed
 * load-more steps it back. The broadcast receiver is registered in initialize and released in
 * onDestroyView.
 */
package com.weltaren.Inventory.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.Inventory.api.InventoryListTask;
import com.weltaren.Inventory.model.InventoryListInfo;
import com.weltaren.R;
import com.weltaren.Require.fragment.RequireAddEditGoodFragment;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class InventoryListFragment extends ListViewFragment {

    /**
     * Rows shown by the adapter. Only a page-1 response clears it; later pages append.
     */
    ArrayList<InventoryListInfo> mInfosArr = new ArrayList<>();
    InventoryListAdatper mAdapter;

    /**
     * Sent as the request type and used to pick click targets. With 2, row and edit clicks both
     * open InventoryDetailFragment; otherwise they open the history detail screen and the goods
     * editor.
     */
    public int mType;
    /**
     * Null until the first search; it is sent with every later request, load-more included.
     */
    String mKeyword;
    public void setmType(int mType) {
        this.mType = mType;
    }

    class InventoryListAdatper extends AbsListViewAdapter {

        public InventoryListAdatper(Context context) {
            super(context);
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before the request; onFail steps it back if this load-more
            // fails.
            mCurPage++;
            getInfoRequest();
        }

        @Override
        public int numberOfItemInSection(int i) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup viewGroup) {
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.inventory_list_item, viewGroup, false);
            }
            InventoryListInfo info = mInfosArr.get(position);
            TextView name = (TextView)ViewHolder.get(convertView,R.id.name);
            name.setText(info.name);

            TextView orderID = (TextView)ViewHolder.get(convertView,R.id.order_id);
            orderID.setText(info.bnCode);

            TextView time = (TextView)ViewHolder.get(convertView,R.id.time);
            time.setText(info.time);

            TextView goodCount = (TextView)ViewHolder.get(convertView,R.id.good_count);
            // Shows the item count inside the "共…件商品" label.
            goodCount.setText("共"+info.num+"件商品");

            TextView status = (TextView)ViewHolder.get(convertView,R.id.status);
            TextView edit = (TextView)ViewHolder.get(convertView,R.id.edit);
            status.setText(info.statusTxt);

            // In both tabs, status 1 hides the status text and shows the edit button; any other
            // status does the reverse.
            if (mType == 2) {
                status.setVisibility(info.status == 1 ? View.GONE : View.VISIBLE);
                edit.setVisibility(info.status == 1 ? View.VISIBLE : View.GONE);
            }else{
                status.setVisibility(info.status == 1 ? View.GONE : View.VISIBLE);
                edit.setVisibility(info.status == 1 ? View.VISIBLE : View.GONE);
            }
            // The tag is rewritten on every bind, so a recycled row view reports the position it
            // currently shows when clicked.
            edit.setTag(position);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = (Integer)view.getTag();
                    addGood(i);
                }
            });


            TextView money = (TextView)ViewHolder.get(convertView,R.id.money);

            // An empty amount hides the view. A value containing "-", such as "-12.5", is shown in
            // green, and any other value in red.
            money.setVisibility(TextUtils.isEmpty(info.money) ? View.GONE : View.VISIBLE);
            money.setText("盈亏金额"+info.money);
            if (!TextUtils.isEmpty(info.money)) {
                money.setTextColor(info.money.contains("-") ? getColor(R.color.select_green_color) : getColor(R.color.theme_red_color));
            }
            return convertView;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the image and text used when the list has no rows.
            getEmptyImageView().setImageResource(R.drawable.empty_list);
            getEmptyTextView().setText("暂无盘点单");
            return true;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Type 2 passes only the sheet ID. Otherwise the whole parcelable row goes to
            // HistoryInventoryDetailFragment.
            if (mType == 2) {
                InventoryListInfo info = mInfosArr.get(position);
                startActivity(AppBaseActivity.getIntentWithFragment(mContext,
                        InventoryDetailFragment.class).putExtra("com.qianseit.EXTRA_ID", info.listID));
            }else{
                InventoryListInfo info = mInfosArr.get(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.qianseit.EXTRA_VALUE",info);
                startActivity(HistoryInventoryDetailFragment.class,bundle);
            }
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }
    }

    @Override
    public void initialize(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.initialize(layoutInflater, viewGroup, bundle);
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        receiveRefreshResult();
        onReloadPage();
    }

    /**
     * Used by the tab page's search: restarts from page 1 with the new keyword.
     */
    public void updateSearch(String key) {
        this.mKeyword = key;
        mCurPage = 1;
        getInfoRequest();
    }

    LocalBroadcastManager mBroadCastManager;
    public void receiveRefreshResult() {
        // The manager is kept only after registration, so onDestroyView skips unregistering if
        // initialize never ran.
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        final IntentFilter filter = new IntentFilter();
        filter.addAction("inventoryRefresh");
        mBroadCastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroyView();
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Restarts from page 1 without the page loading indicator that onReloadPage shows.
            mCurPage = 1;
            getInfoRequest();

        }

    };

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        getInfoRequest();
    }

    void getInfoRequest() {
        InventoryListTask task = new InventoryListTask(mContext) {
            @Override
            public void getInveotryInfoListSuccess(ArrayList<InventoryListInfo> listInfos, int totalCount) {
                setPageLoading(false);
                // A response for a page other than the current one belongs to an earlier search.
                if (this.mPage != mCurPage) {
                    return;
                }
                if (mCurPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(listInfos);
                // The adapter is created only when the first page arrives, so the list has no
                // adapter until data exists.
                if (mAdapter == null) {
                    mAdapter = new InventoryListAdatper(mContext);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // More remain while fewer rows are held than totalCount. For example, 20 held of
                // 25 passes true, and 25 of 25 passes false.
                mAdapter.loadMoreComplete(mInfosArr.size() < totalCount);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject result) {
                super.onFail(task, result);
                setPageLoading(false);
                // A failed load-more restores the previous page so the next load-more retries it.
                // Any other failure shows the page-level fail state.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                }else{
                    setPageLoadFail(true);
                }
            }
        };
        // The request copies type, keyword and page at call time.
        task.type = mType;
        task.keyword = mKeyword;
        task.setPage(mCurPage);
        task.start();
    }

    /**
     * Handles the row's edit button. Type 2 opens the same detail screen as a row click; otherwise
     * it opens the goods editor for this sheet with request code 1001, and the edit flag is true
     * only for status 1.
     */
    void addGood(int position) {
        if (mType == 2) {
            InventoryListInfo info = mInfosArr.get(position);
            startActivity(AppBaseActivity.getIntentWithFragment(mContext,
                    InventoryDetailFragment.class).putExtra("com.qianseit.EXTRA_ID", info.listID));
        }else{
            InventoryListInfo info = mInfosArr.get(position);
            startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext,
                    RequireAddEditGoodFragment.class).putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE",
                    new ArrayList()).putExtra("com.qianseit.EXTRA_ID", info.listID).putExtra("edit",info.status == 1 ? true : false).putExtra("com.qianseit.EXTRA_EXTRA_VALUE",1),1001);
        }
    }

    @Override
    protected boolean showNavigationBar() {
        return false;
    }
}
