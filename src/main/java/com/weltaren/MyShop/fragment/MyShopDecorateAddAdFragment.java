/*
 * Lists the ads that can still be added to a shop's decoration and hands the one the user taps
 * back to the caller. The ads already in use come from the fragment bundle and are held in
 * mAdsArr. Each page that GetMyShopAdListTask delivers is appended to mAllInfosArr. The list
 * MyShopAdModel.removeAll returns for mAllInfosArr and mAdsArr then replaces mInfosArr, which the
 * adapter reads. Paging runs through mCurPage: the adapter's load-more raises it and calls
 * loadInfo, and a failed load-more lowers it again.
 */
package com.weltaren.MyShop.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.MyShop.api.GetMyShopAdListTask;
import com.weltaren.MyShop.model.MyShopAdModel;
import com.weltaren.R;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyShopDecorateAddAdFragment extends ListViewFragment {

    AddAdListAdapter mAdapter;
    /**
     * What the list shows. It is rebuilt in full from mAllInfosArr after every page rather than
     * appended to, so its positions are the ones the adapter indexes.
     */
    ArrayList<MyShopAdModel> mInfosArr = new ArrayList<>();
    ArrayList<MyShopAdModel> mAdsArr = new ArrayList<>();
    /**
     * Holds every page received so far. Its size is compared with the server's total count to
     * decide whether more pages remain.
     */
    ArrayList<MyShopAdModel> mAllInfosArr = new ArrayList<>();

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("点击添加广告");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                back();
            }
        });

        // mAdsArr must be filled before the first load, because every page's visible list is
        // computed against it.
        mAdsArr.addAll(getBundle().<MyShopAdModel>getParcelableArrayList("com.qianseit.EXTRA_VALUE"));

        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        // Shows the full-page loading state. Success clears it; a failure outside load-more
        // replaces it with the page-fail state.
        setPageLoading(true);
        loadInfo();
    }

    void loadInfo() {
        GetMyShopAdListTask task = new GetMyShopAdListTask(mContext) {
            @Override
            public void getAdListInfosArrSuccess(ArrayList<MyShopAdModel> infosArr, int count) {
                setPageLoading(false);
                // Pages accumulate here, and mInfosArr is recomputed from the whole set, so ads
                // from earlier pages stay filtered as well.
                mAllInfosArr.addAll(infosArr);
                ArrayList<MyShopAdModel> deletedArr = MyShopAdModel.removeAll(mAllInfosArr, mAdsArr);
                mInfosArr.clear();
                mInfosArr.addAll(deletedArr);
                // The adapter is created and attached only on the first successful response; later
                // pages just notify it.
                if (mAdapter == null) {
                    mAdapter = new AddAdListAdapter(MyShopDecorateAddAdFragment.this.getContext());
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // The flag is whether fewer items are held than the total count. With count 25 and
                // 20 held it passes true; once 25 are held it passes false.
                mAdapter.loadMoreComplete(mAllInfosArr.size() < count);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject result) {
                super.onFail(task, result);
                // A failure during load-more undoes the increment made in onLoadMore, so the same
                // page is asked for next time. Any other failure shows the page-fail state.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                }else {
                    setPageLoadFail(true);
                }
            }
        };
        // By the time a load-more reaches here, onLoadMore has already advanced mCurPage to the
        // next page.
        task.setPage(mCurPage);
        task.start();
    }

    //广告列表
    class AddAdListAdapter extends AbsListViewAdapter {

        public AddAdListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            // The row count comes from mInfosArr, not mAllInfosArr, so positions match the list
            // used in getViewForIndexPath and onItemClick.
            return mInfosArr.size();
        }

        @Override
        public void onLoadMore() {
            mCurPage++;
            loadInfo();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Always shows the empty view with this text whenever the list has no rows.
            getEmptyTextView().setText("暂无可添加广告位");
            return true;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            convertView = convertView != null ? convertView : LayoutInflater.from(mActivity).inflate(R.layout.my_shop_decorate_ad_line_view, parent, false);
            // The row layout's action view is hidden on this screen.
            ViewHolder.<View>get(convertView, R.id.action_view).setVisibility(View.GONE);

            MyShopAdModel info = mInfosArr.get(position);
            // Rounds the ad image with a 5dp corner, converted to pixels for this context.
            ImageLoaderUtil.<ImageView>displayRoundImage((ImageView) ViewHolder.get(convertView, R.id.ad_image), info.image, SizeUtil.pxFormDip(5, MyShopDecorateAddAdFragment.this.mContext));
            ((TextView) ViewHolder.get(convertView, R.id.title)).setText(info.name);
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            MyShopAdModel info = mInfosArr.get(position);

            Intent intent = new Intent();
            ArrayList<MyShopAdModel> arrayList = new ArrayList<>();
            arrayList.add(info);
            // The choice goes back as a one-item list under the same extra key used for the input,
            // so the caller reads it as an ArrayList.
            intent.putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", arrayList);
            mActivity.setResult(Activity.RESULT_OK, intent);
            back();
        }

        @Override
        public boolean loadMoreEnable() {
            // Load-more is always enabled here; whether more pages follow is signalled through
            // loadMoreComplete.
            return true;
        }
    }
}
