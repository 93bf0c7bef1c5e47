/*
 * Shows a paged list of stored goods fetched with AccessGoodListTask, in one of three modes chosen
 * by type. Mode 1 adds the navigation bar, row selection and the pickup/store buttons, while modes
 * 2 and 3 show plain record lists. onReloadPage resets to page 1 and calls
 * getAccessGoodListRequest, whose success callback replaces or extends mInfosArr, the list the
 * inner adapter reads for every row. A "need_refresh" local broadcast, registered in onCreate and
 * unregistered in onDestroy, triggers the same reload. setType must be called before initialize
 * runs, since initialize reads type once to decide which parts of the screen exist.
 */
package com.weltaren.AccessGood.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.AccessGood.model.AccessGoodInfo;
import com.weltaren.R;
import com.weltaren.Require.fragment.RequireAddEditGoodFragment;
import com.weltaren.Run;
import com.weltaren.api.Access.AccessGoodListTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccessGoodListFragment extends AppBaseFragment {

    EditText mBnInput;

    ListView mListView;
    AccessGoodAdapter	mAdapter;

    JSONObject mSearchResult;

    /**
     * Obtained in registerBroadCast during onCreate and used again in onDestroy to unregister
     * mReceiver; the null check there covers a fragment destroyed before registration ran.
     */
    public LocalBroadcastManager mBroadCastManager;

    /**
     * Besides initialize, this value is read by showNavigationBar, by every adapter callback and
     * by the request task, so changing it after the view is built leaves the layout out of step
     * with the data mode.
     */
    int type = 1; // 1 get, 2 get record, 3 save record

    TextView mGetGoodView;
    TextView mSaveGoodView;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * One-based page cursor. onReloadPage resets it to 1 and onLoadMore increments it before
     * requesting. A failed later page decrements it so the same page is asked for again.
     */
    int mCurPage = 1;
    /**
     * Backing list shared by the request callbacks and the adapter. It is cleared only when page 1
     * succeeds, so a failed reload keeps the rows already shown.
     */
    ArrayList<AccessGoodInfo>	mInfosArr = new ArrayList<>();

    /**
     * Updated by onItemClick; the pickup button finds the chosen row by scanning the isSelect
     * flags instead.
     */
    int mSelectIndex = -1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mReceiver);
        }
    }

    public void registerBroadCast(){
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        // The action string must match the one GetGoodContentFragment sends after a successful
        // pickup.
        filter.addAction("need_refresh");
        mBroadCastManager.registerReceiver(mReceiver, filter);
    }

    /**
     * Any matching broadcast reloads from page 1, discarding pages loaded so far.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onReloadPage();
        }
    };
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        setContentView(R.layout.access_good_content_view);

        mListView = findViewById(R.id.access_good_list_view);
        // The bottom bar holding the pickup and store buttons is shown only in mode 1; the record
        // modes hide it.
        findViewById(R.id.access_good_bottom).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        // The navigation bar is styled only in mode 1; the record lists sit inside
        // AccessGoodManagerFragment, which styles its own bar.
        if(type == 1){
            getNavigationBar().setTitle("存取货");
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
            // The right-hand item at index 1 opens the two-tab records screen.
            TextView getRecord = getNavigationBar().setNavigationItem("存取记录",null,1);
            getRecord.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
            getRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(AccessGoodManagerFragment.class);
                }
            });
        }
        mGetGoodView = findViewById(R.id.get_good_action);
        mSaveGoodView = findViewById(R.id.save_good_action);
        // The listeners are attached in every mode, but the buttons can only be reached in mode 1
        // because the bottom bar is hidden otherwise.
        mGetGoodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isAvailability = false;
                int index = 0;
                // Takes the first selected row. onItemClick leaves at most one row selected; for
                // example, tapping row 2 sets isSelect true only at index 2.
                for(int i = 0;i<mInfosArr.size();i++){
                    if(mInfosArr.get(i).isSelect){
                        isAvailability = true;
                        index = i;
                        break;
                    }
                }
                if(!isAvailability)
                {
                    Run.alert(mContext,"请选择取货商品");
                }else{
                    Bundle bundle = new Bundle();
                    // The key must match the one GetGoodContentFragment reads back with
                    // getParcelable.
                    bundle.putParcelable("com.qianseit.EXTRA_VALUE",mInfosArr.get(index));
                    startActivity(GetGoodContentFragment.class,bundle);
                }
            }
        });
        mSaveGoodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add/edit goods fragment with an empty goods list, the edit flag set to
                // true and the extra value 2.
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, RequireAddEditGoodFragment.class)
                        .putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", new ArrayList<>())
                        .putExtra("edit", true).putExtra("com.qianseit.EXTRA_EXTRA_VALUE",2));
            }
        });
        mListView.setDividerHeight(0);
        // The first load runs as soon as the view is built.
        onReloadPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here instead of in initialize keeps the receiver alive until onDestroy.
        registerBroadCast();
    }

    void getAccessGoodListRequest(){
        AccessGoodListTask task = new AccessGoodListTask(mContext) {
            @Override
            public void getAccessGoodInfoSuccess(ArrayList<AccessGoodInfo> infoArrayList, int totalPage) {
                setPageLoading(false);
                // Page 1 replaces the list and later pages append to it. For example, a reload
                // after three pages were appended clears all of them before adding the new page 1.
                if(mCurPage == 1){
                    mInfosArr.clear();
                }
                mInfosArr.addAll(infoArrayList);
                // The adapter is created on the first successful response, so the ListView has no
                // adapter until data arrives; later responses only notify it.
                if(mAdapter == null){
                    mAdapter = new AccessGoodAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                }else{
                    mAdapter.notifyDataSetChanged();
                }
                mAdapter.loadMoreComplete(mInfosArr.size() < totalPage);
            }
            @Override
            public void onFail(HttpJsonAsyncTask asyncTask, JSONObject objJson) {
                super.onFail(asyncTask, objJson);
                setPageLoading(false);
                // When page 1 fails, the whole page shows its failure state. When a later page
                // fails, mCurPage is rolled back: if page 3 fails, mCurPage returns to 2 and the
                // next onLoadMore asks for page 3 again.
                if(mCurPage == 1){
                    setPageLoadFail(true);
                }else{
                    mCurPage--;
                    if(mAdapter != null)
                        mAdapter.loadMoreComplete(true);
                }
            }
        };
        task.setPage(mCurPage);
        // The task receives the mode so it can fetch the matching list.
        task.type = type;
        task.start();
    }
    @Override
    protected boolean showNavigationBar() {
        // Only mode 1 shows this fragment's own bar; inside the records tabs the host provides
        // one.
        return type == 1 ? true: false;
    }
    @Override
    protected void onReloadPage() {
        // The loading indicator is set before the cursor reset. The success and failure callbacks
        // each clear it.
        setPageLoading(true);
        mCurPage = 1;
        getAccessGoodListRequest();
    }

    class AccessGoodAdapter extends AbsListViewAdapter{

        public AccessGoodAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            // The row count always follows mInfosArr, so every change to the list must be followed
            // by notifyDataSetChanged.
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section,View convertView, ViewGroup parent) {
            // Recycled rows are reused, which is why every field below is set on each call,
            // including visibility.
            if(convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.access_good_list_item_view, parent,false);
            AccessGoodInfo goodInfo = mInfosArr.get(position);

            ImageView selectGoodImage = ViewHolder.get(convertView,R.id.select_good_image);
            //show in get good
            selectGoodImage.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
            // The selection icon follows the row's isSelect flag and is visible only in mode 1.
            Drawable drawable = mContext.getResources().getDrawable(goodInfo.isSelect ? R.drawable.selected : R.drawable.unselect);
            selectGoodImage.setImageDrawable(drawable);

            ImageLoaderUtil.displayImage(ViewHolder.<ImageView>get(convertView,R.id.good_image),goodInfo.imageURL);

            ((TextView)ViewHolder.get(convertView,R.id.good_name)).setText(goodInfo.goodName);
            ((TextView)ViewHolder.get(convertView,R.id.branch_name)).setText(goodInfo.branchName);

            TextView goodQuantityView = ViewHolder.get(convertView,R.id.good_quantity);
            TextView goodQuantityViewTheme= ViewHolder.get(convertView,R.id.good_quantity_theme);
            goodQuantityView.setText("x" + goodInfo.num);
            goodQuantityViewTheme.setText("x" + goodInfo.num);

            // The same quantity text goes into two views: the themed one is shown in mode 1 and
            // the plain one in the record modes.
            goodQuantityViewTheme.setVisibility(type == 1 ? View.VISIBLE :View.GONE);
            goodQuantityView.setVisibility(type == 1 ? View.GONE :View.VISIBLE);

            ((TextView)ViewHolder.get(convertView,R.id.price)).setText(goodInfo.price);
            ((TextView)ViewHolder.get(convertView,R.id.bn_code)).setText(goodInfo.bnCode);

            TextView timeView = ViewHolder.get(convertView,R.id.time);
            //show in record
            timeView.setVisibility( type == 1 ? View.GONE :View.VISIBLE);
            timeView.setText(goodInfo.time);
            return convertView;
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before the request; the failure callback undoes this.
            mCurPage++;
            getAccessGoodListRequest();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // The empty-state text depends on the mode: 1 for pickup goods, 2 for pickup records,
            // anything else for storage records.
            getEmptyTextView().setText(type == 1 ? "暂无取货商品" : (type == 2 ? "暂无取货记录" : "暂无存货记录"));
            getEmptyImageView().setImageResource(R.drawable.empty_list);
            return true;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Selection applies only in mode 1 and is exclusive: the loop clears every other row's
            // flag before the list refreshes.
            if(type == 1) {
                mSelectIndex = position;
                for (int index = 0; index < mInfosArr.size(); index++) {
                    mInfosArr.get(index).isSelect = (index == position);
                }
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }
    }
}
