/*
 * Shows a paged list of image-review records filtered by mStatus, and opens the detail page when a
 * row is tapped. A first load, loading more and a refresh broadcast all go through getInfoRequest,
 * using the inherited mCurPage. Page 1 replaces the list and later pages append to it. A
 * "refreshList" local broadcast, which the detail page sends after a save, resets the list to page
 * 1; the receiver is registered in initialize and unregistered in onDestroy.
 */
package com.weltaren.CustomCategory.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.CustomCategory.api.ImageApplyListTask;
import com.weltaren.CustomCategory.model.ApplyImageListInfo;
import com.weltaren.R;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class ApplyImageListFragment extends ListViewFragment {
    /**
     * Defaults to 1. The pager sets it before initialize runs, and the first request uses it.
     */
    int mStatus = 1;
    ArrayList<ApplyImageListInfo> mInfosArr = new ArrayList<>();
    ImageApplyListAdapter mAdapter;
    /**
     * 广播接收
     */
    public LocalBroadcastManager mBroadCastManager;

    public void setmStatus(int status) {
        mStatus = status;
    }
    @Override
    public void initialize(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.initialize(layoutInflater, viewGroup, bundle);
        onReloadPage();
        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        mListView.setDividerHeight(0);
        registerBroadCast();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        getInfoRequest();
    }

    void getInfoRequest() {
        ImageApplyListTask task = new ImageApplyListTask(mContext) {
            @Override
            public void getApplyImageListSuccess(ArrayList<ApplyImageListInfo> tempArr, int total) {
                setPageLoading(false);
                // A first page or a broadcast-triggered reload replaces the old rows instead of
                // adding to them.
                if(mCurPage==1){mInfosArr.clear();}

                mInfosArr.addAll(tempArr);
                if (mAdapter == null) {
                    mAdapter = new ImageApplyListAdapter(getContext());
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // Allows more pages while fewer rows than total have been loaded; for example, 20
                // loaded out of 25 keeps load-more enabled.
                mAdapter.loadMoreComplete(mInfosArr.size() < total);
            }
            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject organicJson) {
                super.onFail(task, organicJson);

                // A failed load-more undoes the page increment from onLoadMore so it can be
                // retried. Any other failure shows the failure page.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }

            }
        };
        task.setPage(mCurPage);
        task.status = mStatus;
        task.start();
    }

    class ImageApplyListAdapter extends AbsListViewAdapter {
        public ImageApplyListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // The empty view is always allowed, and its text is set whenever that view exists.
            if (getEmptyTextView() != null) {
                getEmptyTextView().setText("暂无相关数据");
            }
            return true;
        }

        @Override
        public void onLoadMore() {
            mCurPage++;
            getInfoRequest();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.image_apply_list_item_view,parent,false);
            }
            ApplyImageListInfo info = mInfosArr.get(position);
            ((TextView) ViewHolder.get(convertView,R.id.staff_name)).setText(info.staffName);
            ((TextView) ViewHolder.get(convertView,R.id.time)).setText(info.time);
            ImageView goodImage = (ImageView) ViewHolder.get(convertView,R.id.good_image);
            ImageLoaderUtil.displayImage(goodImage,info.image);
            ((TextView) ViewHolder.get(convertView,R.id.bn_code)).setText(info.bn);
            ((TextView) ViewHolder.get(convertView,R.id.good_name)).setText(info.goodName);
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            Bundle bundle = new Bundle();
            // The key must match the one ApplyImageDetailFragment reads its record from.
            bundle.putParcelable("com.qianseit.EXTRA_VALUE",mInfosArr.get(position));
            startActivity(ApplyImageDetailFragment.class,bundle);
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }
    }
    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    /**
     * 刷新广播
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh always restarts at page 1, so getInfoRequest replaces the list.
            mCurPage=1;
            getInfoRequest();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        //保证广播在activity在被销毁之前一定被取消注册
        if(mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Every instance registers for the same action, so each status tab reloads after a save.
     */
    public void registerBroadCast() {
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshList");
        mBroadCastManager.registerReceiver(mReceiver, intentFilter);
    }
}
