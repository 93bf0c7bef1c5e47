/*
 * Shows the goods of one category in a list, with a navigation bar whose title and category id
 * come from the fragment's bundle extras. initialize sets up the bar, starts the first load,
 * builds the adapter and registers a local broadcast receiver, so any "categoryRefresh" broadcast
 * reloads the list. Each load replaces the contents of mListInfosArr and then refreshes the
 * total-count label and the adapter, which reads that same list for row counts, row views and
 * clicks. The "添加" button converts every loaded good to the require model and opens
 * RequireAddEditGoodFragment with them for editing.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.CustomCategory.api.CategoryAllGoodTask;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.R;
import com.weltaren.Require.fragment.RequireAddEditGoodFragment;
import com.weltaren.Require.model.RequireGoodInfo;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodManagerEditGoddListFragment extends AppBaseFragment {
    GoodListAdapter mAdapter;

    ListView mListView;
    String mCateID;
    /**
     * Shared by the load callback, which rewrites its contents, the adapter, which reads it by
     * position, and the add button, which copies it. It is never reassigned in this class, so the
     * adapter keeps seeing the latest contents.
     */
    ArrayList<SelectGoodInfo> mListInfosArr = new ArrayList<>();
    TextView mTotalGoodView;
    LocalBroadcastManager mBroadCastManager;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.good_manager_edit_good_content);
        getNavigationBar().setTitle(getExtraStringFromBundle("com.qianseit.EXTRA_NAME"));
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
        mTotalGoodView = (TextView) findViewById(R.id.total_quantity);
        // Category id used by every load request and forwarded to the edit screen. It is read from
        // the bundle once, here.
        mCateID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        TextView rightView = (TextView) getNavigationBar().setNavigationItem("添加", null, 1);
        rightView.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts only the goods loaded so far. If the list is empty or the first load
                // has not finished, the edit screen receives an empty list.
                ArrayList<RequireGoodInfo> infos = new ArrayList<>();
                for (int i = 0; i < mListInfosArr.size(); i++) {
                    RequireGoodInfo info = RequireGoodInfo.converSelectGoodToRequireGoodInfo(mListInfosArr.get(i));
                    // Every good reaches the edit screen with quantity "1", whatever value the
                    // conversion set.
                    info.quantity = "1";
                    infos.add(info);
                }
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, RequireAddEditGoodFragment.class)
                        .putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", infos).putExtra("com.qianseit.EXTRA_ID", mCateID)
                        .putExtra("edit", true)
                        .putExtra("com.qianseit.EXTRA_EXTRA_VALUE", 5));
            }
        });
        mListView = (ListView) findViewById(R.id.good_list_view);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        // The load starts before the adapter exists. The success callback checks mAdapter for
        // null, and setAdapter below shows whatever the list holds at that point.
        onReloadPage();
        mAdapter = new GoodListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        // Pairs with the unregister in onDestroyView, so refresh broadcasts stop reaching this
        // fragment once its view is gone.
        receiveRefreshResult();
    }

    public void receiveRefreshResult() {
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity()); // 获取实例
        IntentFilter intentFilter = new IntentFilter();        // 创建IntentFilter对象
        intentFilter.addAction("categoryRefresh");     // 把自定义的Action动作添加到intentFilter里
        // 注册BroadcastReceiver
        mBroadCastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // mBroadCastManager is set only in receiveRefreshResult, so this check covers a view
        // destroyed before the receiver was registered.
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroyView();
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads without calling setPageLoading(true), so a broadcast-driven refresh updates
            // the list without showing the loading state first.
            getGoodInfoRequest();
        }
    };

    @Override
    protected void onReloadPage() {
        // Turns on the loading state. Both the success and failure callbacks turn it off again.
        setPageLoading(true);
        getGoodInfoRequest();

    }

    /**
     * Sends one CategoryAllGoodTask for mCateID. On success the list is replaced: for example,
     * three returned goods give the label "共3种商品" and three rows. On failure the previous list
     * stays as it was.
     */
    void getGoodInfoRequest() {
        CategoryAllGoodTask task = new CategoryAllGoodTask(mContext) {
            @Override
            public void getCategoryGoodListSuccess(ArrayList<SelectGoodInfo> infos) {
                mListInfosArr.clear();
                mListInfosArr.addAll(infos);
                mTotalGoodView.setText("共" + mListInfosArr.size() + "种商品");
                setPageLoading(false);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject rawJsonObject) {
                super.onFail(task, rawJsonObject);
                setPageLoading(false);
            }
        };
        task.cateID = mCateID;
        task.start();
    }


    class GoodListAdapter extends AbsListViewAdapter {
        public GoodListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            // The row count reads mListInfosArr directly. The position used in getViewForIndexPath
            // and onItemClick indexes into this same list.
            return mListInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // Recycled rows keep their old contents, so each text and visibility below is set on
            // every call to clear values left over from a previous good.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.good_manager_good_item_view, parent,
                        false);
            }
            SelectGoodInfo info = mListInfosArr.get(position);
            ImageView imageView = ViewHolder.get(convertView, R.id.good_image);
            ImageLoaderUtil.displayImage(imageView, info.imageURL);
            TextView nameView = ViewHolder.get(convertView, R.id.good_name);
            nameView.getPaint().setFakeBoldText(true);
            nameView.setText(info.name);
            TextView bnCode =  ViewHolder.get(convertView, R.id.bn_code);
            ViewHolder.get(convertView, R.id.bn_code).setVisibility(View.VISIBLE);
            TextView priceView =  ViewHolder.get(convertView, R.id.price);
            priceView.setText("￥" + info.singlePrice);
            bnCode.setText(info.bnCode);
            TextView costPrice =  ViewHolder.get(convertView, R.id.cost_price);
            costPrice.setText("成本价￥"+info.cost );
            // The cost price shows only when a user is logged in and that user's isShowCost flag
            // is set.
            costPrice.setVisibility(UserInfo.getLoginUserInfo() == null || !UserInfo.getLoginUserInfo().isShowCost ? View.GONE : View.VISIBLE);
            ImageView addView = ViewHolder.get(convertView, R.id.select_good_image);
            // The item layout's select icon stays hidden in this list. Tapping a row opens the
            // image upload screen instead.
            addView.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty-state image and text each time it is called and always returns true.
            getEmptyImageView().setImageResource(R.drawable.goods_record_empty);
            getEmptyTextView().setText("无相关商品数据");
            return true;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Passes the tapped good as a parcelable under EXTRA_VALUE to
            // CategoryGoodImageUploadFragment.
            SelectGoodInfo info = mListInfosArr.get(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.qianseit.EXTRA_VALUE", info);
            startActivity(CategoryGoodImageUploadFragment.class, bundle);
        }
    }

}
