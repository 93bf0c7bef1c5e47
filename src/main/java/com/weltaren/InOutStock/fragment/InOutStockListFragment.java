/*
 * Shows a paged list of stock-in or stock-out records from the server, filtered through a separate
 * filter screen. initialize sets up the navigation bar for list type 2, loads page one and
 * registers a local broadcast receiver. The filter screen is opened by goFilter with the current
 * criteria and answers with a "filter_action" broadcast whose extras replace those criteria.
 * updateSearch, filterValue, the receiver and reloads all reset mCurPage to 1 and call
 * getInfoRequest, which copies the fields into a task and merges its result into mInfosArr. The
 * adapter reads mInfosArr directly and asks for further pages by raising mCurPage.
 */
package com.weltaren.InOutStock.fragment;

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

import com.weltaren.InOutStock.api.InOutStockListTask;
import com.weltaren.InOutStock.model.InOutStockListModel;
import com.weltaren.Me.model.FilterSectionModel;
import com.weltaren.R;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class InOutStockListFragment extends ListViewFragment {
    /**
     * List type sent to the server and used for labels: 2 gets the purchase navigation bar and
     * shows the price in the status slot, 1 is worded as inbound, other values as outbound, and 0
     * and 1 hide the navigation bar.
     */
    private int mListType = 2;
    Boolean mIsPurchase = true;
    String mStartTime, mEndTime, mName, mBNCode, mTypeID, mTypeName;
    InOutStockListAdpater mListAdapter;
    /**
     * Rows currently shown; cleared only when a page-one response arrives, so a new search keeps
     * the old rows visible until it returns.
     */
    ArrayList<InOutStockListModel> mInfosArr = new ArrayList<InOutStockListModel>();
    /**
     * Filter sections sent with each request; only filterValue replaces them, the broadcast
     * receiver does not.
     */
    public ArrayList<FilterSectionModel> mFilterInfosArr=new ArrayList<FilterSectionModel>();

    public LocalBroadcastManager mBroadCastManager;
    int mTypeInt;

    // Receives the values chosen on the filter page and reloads the list from the first page
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Every criterion is overwritten, so an extra missing from the broadcast sets its
            // string field to null and type_int to 0.
            mName = intent.getStringExtra("name");
            mStartTime = intent.getStringExtra("start");
            mEndTime = intent.getStringExtra("end");
            mBNCode = intent.getStringExtra("bnCode");
            mTypeID = intent.getStringExtra("type_id");
            mTypeName = intent.getStringExtra("type_name");
            mTypeInt = intent.getIntExtra("type_int",0);
            mCurPage=1;
            getInfoRequest();
        }
    };

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        mListView.setDividerHeight(0);
        // Stores the purchase extra (default false) in mIsPurchase and, when it is true, forces
        // type 2 even if setmListType chose another value; when false, the type set before
        // initialize stays.
        if (mIsPurchase = getExtraBooleanFromBundle("purchase", false)) {
            mListType = 2;
        }

        if(mListType==2){
            getNavigationBar().setTitle("采购入库");
            getNavigationBar().setBackgroundColor(getColor(R.color.white));
            getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));

            getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    back();
                }
            });


            TextView filterView = getNavigationBar().setNavigationItem("筛选", null, 1);
            filterView.setTextColor(mContext.getResources().getColor(R.color.black));
            filterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    goFilter();

                }
            });
        }
        // Shows the loading state and requests page one with whatever criteria are already set.
        onReloadPage();
        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        // Registered here and unregistered in onDestroy; the two calls stay paired so the receiver
        // does not outlive the fragment.
        registerBroadCast();
    }

    /**
     * Must be called before initialize to affect the title bar and the first request, and a true
     * purchase extra still overrides it.
     */
    public void setmListType(int mListType) {
        this.mListType = mListType;
    }

    @Override
    protected boolean showNavigationBar() {
        return mListType!=1&&mListType!=0;
    }

    /**
     * Replaces only the name criterion, keeping the dates, code and filter sections, and restarts
     * at page one.
     */
    public void updateSearch(String mName){
        this.mName=mName;
        mCurPage=1;
        getInfoRequest();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        mCurPage = 1;
        getInfoRequest();
    }

    /**
     * Builds a new task on each call with the current criteria and page; the callbacks run later
     * and read mCurPage again, which is how responses for an outdated page get dropped.
     */
    void getInfoRequest(){
        InOutStockListTask task=new InOutStockListTask (mContext){
            @Override
            public void getInOutStockListModelSuccess(ArrayList<InOutStockListModel> infos, int total) {
                setPageLoading(false);
                // A response for a page other than the current one belongs to an earlier search or filter.
                if (this.mPage!=mCurPage)return;
                // Page one replaces the rows and later pages append; for example, with pages of 20
                // and a total of 45, the list holds 40 rows after page 2.
                if (mCurPage==1)mInfosArr.clear();
                mInfosArr.addAll(infos);
                // The adapter is created on the first successful response, so until then there is
                // no load-more footer and no empty view.
                if (mListAdapter==null){
                    mListAdapter=new InOutStockListAdpater(getContext());
                    mListView.setAdapter(mListAdapter);
                }else {
                    mListAdapter.notifyDataSetChanged();
                }
                // For example, 40 rows of a total of 45 passes true and keeps load-more enabled,
                // while 45 of 45 passes false.
                mListAdapter.loadMoreComplete(mInfosArr.size()<total);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);
                // A failed load-more steps mCurPage back so the next scroll requests the same page
                // again; a failed first load shows the page's failure state instead.
                if(mListAdapter!=null&&mListAdapter.isLoadingMore()){
                    mCurPage--;
                    mListAdapter.loadMoreComplete(true);
                }else
                    setPageLoadFail(true);
            }
        };
        // mTypeID, mTypeName and mTypeInt are not sent; they are only passed back to the filter
        // screen in goFilter.
        task.type=mListType;
        task.startTime=mStartTime;
        task.endTime=mEndTime;
        task.name=mName;
        task.bnCode=mBNCode;
        task.infosArr=mFilterInfosArr;
        task.setPage(mCurPage);
        task.start();
    }
    class InOutStockListAdpater extends AbsListViewAdapter{

        public InOutStockListAdpater(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, otherwise inflates the item layout without
            // attaching it to the parent, as a list adapter requires.
            convertView=convertView!=null? convertView:LayoutInflater.from(mContext).inflate(R.layout.inoutstock_list_item,parent,false);
            InOutStockListModel  model=mInfosArr.get(position);
            ((TextView)ViewHolder.get(convertView,R.id.item_name)).setText(model.name);
            ((TextView)ViewHolder.get(convertView,R.id.bn_code)).setText(model.bnCode);
            ((TextView)ViewHolder.get(convertView,R.id.time)).setText(model.time);
            ((TextView)ViewHolder.get(convertView,R.id.total_quantity)).setText("共"+model.count+"件商品");
            TextView price=(TextView)ViewHolder.get(convertView,R.id.total_price);
            price.setText("￥"+model.price);
            TextView status=(TextView) ViewHolder.get(convertView,R.id.status);
            // Type 2 hides the price line and writes the price value into the status label in the
            // theme colour; other types get a coloured rounded badge.
            if (mListType==2) {
                price.setVisibility(View.GONE);
                status.setText(model.price);
                status.setTextColor(getContext().getResources().getColor(R.color.theme_color));
            }else{
                status.setTextColor(getContext().getResources().getColor(R.color.white));
                CornerBorderDrawable drawable=new CornerBorderDrawable();
                // A 10dp corner radius converted to pixels for the screen density.
                drawable.setCornerRadius(SizeUtil.pxFormDip(10.0f, mContext));
                // Status 1 or 2 means pending, 3 means done and any other value means cancelled;
                // pending and done read as inbound for type 1 and outbound otherwise.
                if (model.status==1||model.status==2) {
                    drawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    status.setText(mListType==1?"待入库":"待出库");
                } else if(model.status==3){
                    drawable.setBackgroundColor(mContext.getResources().getColor(R.color.green_circle));
                    status.setText(mListType==1?"已入库":"已出库");
                } else {
                    drawable.setBackgroundColor(mContext.getResources().getColor(R.color.dark_text_color));
                    status.setText("已取消");
                }
                drawable.attatchView(status);
            }
            return convertView;
        }

        @Override
        public void onLoadMore() {
            // Advances the shared page counter; onFail undoes this step if the request fails.
            mCurPage++;
            getInfoRequest();
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty image and text each time it is called and always allows the empty
            // view; types 1 and 2 get the inbound wording, the rest the outbound wording.
            getEmptyImageView().setImageResource(R.drawable.bill_empty);
            getEmptyTextView().setText(mListType==1|| mListType==2? "暂无相关入库内容" : "暂无相关出库内容");
            return true;
        }

        @Override
        public void onItemClick(int position, int section) {
            InOutStockListModel  model=mInfosArr.get(position);
            // Passes the record id and the current list type to the detail screen as extras.
            startActivity(AppBaseActivity.getIntentWithFragment(mContext,InOutStockDetailFragment.class).putExtra("com.qianseit.EXTRA_ID",model.listID).putExtra("com.qianseit.EXTRA_VALUE",mListType));

        }
    }

    /**
     * Applies criteria together with filter sections: replaces both dates and the section list,
     * leaves name and code untouched, and restarts at page one.
     */
    public void filterValue(ArrayList<FilterSectionModel> infosArr,String start,String end){
        mStartTime=start;mEndTime=end;mFilterInfosArr=infosArr;
        mCurPage = 1;
        getInfoRequest();
    }

    public void goFilter(){
        Bundle bundle = new Bundle();
        // Null criteria are sent as empty strings so the filter screen always receives a value.
        bundle.putString("bnCode", TextUtils.isEmpty(mBNCode) ? "" : mBNCode);
        bundle.putString("name", TextUtils.isEmpty(mName) ? "" : mName);
        bundle.putString("typeName", TextUtils.isEmpty(mTypeName) ? "" : mTypeName);
        // The type number and id are sent only when a type name is set; for example, a null name
        // with mTypeInt 5 sends type_int 0 and an empty type_id.
        bundle.putInt("type_int", TextUtils.isEmpty(mTypeName) ? 0 : mTypeInt);
        bundle.putString("type_id", TextUtils.isEmpty(mTypeName) ? "" : mTypeID);
        bundle.putString("start", TextUtils.isEmpty(mStartTime) ? "" : mStartTime);
        bundle.putString("end", TextUtils.isEmpty(mEndTime) ? "" : mEndTime);
        bundle.putInt("type",mListType);
        startActivity(InOutStockFilterFragment.class,bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment that is destroyed before initialize registered the
        // receiver.
        if (mBroadCastManager != null){
            mBroadCastManager.unregisterReceiver(mReceiver);
        }
    }

    public void registerBroadCast(){
        // Local broadcasts stay inside this app's process, and the filter screen has to send the
        // same action string.
        mBroadCastManager=LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("filter_action");
        mBroadCastManager.registerReceiver(mReceiver,intentFilter);
    }
}
