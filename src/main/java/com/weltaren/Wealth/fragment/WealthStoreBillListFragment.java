/*
 * Wallet screen that shows the balance and a paged list of bills with two tabs, incoming and
 * outgoing. `initialize` starts the balance request and the first bill request. A tab switch
 * stores the new type, resets `mPage` to 1, and requests again. One `WealthBillListTask` is reused
 * for every request, and each request is set up with the current page, type and `isFx` flag. The
 * success callback replaces the list on page 1 and appends on later pages. It records the page
 * that arrived and tells the adapter whether more pages remain. Load-more then asks for the page
 * after the last one that arrived.
 */
package com.weltaren.Wealth.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Wealth.model.BillListInfo;
import com.weltaren.api.Wealth.WealthBillListTask;
import com.weltaren.api.Wealth.WealthIndexHttpTask;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class WealthStoreBillListFragment extends AppBaseFragment implements View.OnClickListener {

//    进账明细列表
    ListView mListView;
    BillListAdapter mAdapter;
    ArrayList<BillListInfo> mInfosArr = new ArrayList<>();
//    余额
    TextView mAdvanceTextView;
//    进账明细
    TextView mIncomeTypeText;
//    出帐明细
    TextView mOutputTypeText;
    /**
     * Sent as the task's type on each request. Only the two tab branches change it.
     */
    String mSelectType = "in";// in : 进账明细  out : 出账明细
    /**
     * No method here changes it, so every request is sent with false.
     */
    Boolean mIsFx = false;//是否查看分销
    /**
     * Page for the next request. The success callback reads it when the response arrives, to
     * decide between replacing and appending.
     */
    int mPage = 1;
    // The last page whose result arrived successfully.
    int mLoadedPage = 0;
    /**
     * Created on the first request and reused afterwards, so its callback always sees the current
     * field values.
     */
    WealthBillListTask mTask;
// 进账明细下的指示线
    View mIncomeView;
// 出帐明细下的指示线
    View mOutcomeView;
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view must be set before the `findViewById` calls below.
        setContentView(R.layout.bill_list_fragment_content);
        getNavigationBar().setTitle("钱包");
        getNavigationBar().setBackgroundColor(getColor(R.color.theme_color));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.white));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon),0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });

        mAdvanceTextView = (TextView) findViewById(R.id.tv_advance);
        mIncomeTypeText = (TextView) findViewById(R.id.income_type);
        // The incoming tab starts bold, matching the initial `mSelectType` of "in".
        mIncomeTypeText.getPaint().setFakeBoldText(true);
        mIncomeTypeText.setOnClickListener(this);
        mOutputTypeText = (TextView) findViewById(R.id.output_type);
        mOutputTypeText.setOnClickListener(this);
        mListView = (ListView)findViewById(R.id.bill_list_view);
        mIncomeView = findViewById(R.id.income_line);
        mOutcomeView = findViewById(R.id.outcome_line);
        // A single drawable with a 2dp corner radius in the theme colour is attached to both tab
        // indicator lines.
        CornerBorderDrawable borderDrawable = new CornerBorderDrawable();
        borderDrawable.setCornerRadius(SizeUtil.pxFormDip(2,mContext));
        borderDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
        borderDrawable.attatchView(mIncomeView,true);
        borderDrawable.attatchView(mOutcomeView,true);

        getBillListRequest();
        getWalletIndex();
    }

//    获取钱包界面信息
    void getWalletIndex(){
        WealthIndexHttpTask task = new WealthIndexHttpTask(mContext) {
            @Override
            public void successCallBack(JSONObject json) {
                if (json != null){
                    // The balance is read from the "total" field of the "advance" object. A null
                    // response marks the page as failed instead.
                    mAdvanceTextView.setText(json.optJSONObject("advance").optString("total"));
                }else {
                    setPageLoadFail(true);
                }
            }
        };
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_icon://返回

                back();
                break;
            case R.id.income_type://进账明细
                // Tapping the tab that is already selected returns early, so the list is not
                // reloaded.
                if (mSelectType == "in"){
                    return;
                }
                mSelectType = "in";
                mIncomeTypeText.setTextColor(getColor(R.color.default_scanner_bgcolor));
                mIncomeTypeText.getPaint().setFakeBoldText(true);
                mOutputTypeText.setTextColor(getColor(R.color.color_666));
                mOutputTypeText.getPaint().setFakeBoldText(false);
                mOutcomeView.setVisibility(View.GONE);
                mIncomeView.setVisibility(View.VISIBLE);
                // Resetting to page 1 makes the success callback clear the previous tab's bills
                // before adding the new ones.
                mPage = 1;
                getBillListRequest();
                break;
            case R.id.output_type://出帐明细
                if (mSelectType == "out"){
                    return;
                }
                mSelectType = "out";
                mOutputTypeText.setTextColor(getColor(R.color.default_scanner_bgcolor));
                mOutputTypeText.getPaint().setFakeBoldText(true);
                mIncomeTypeText.setTextColor(getColor(R.color.color_666));
                mIncomeTypeText.getPaint().setFakeBoldText(false);
                mOutcomeView.setVisibility(View.VISIBLE);
                mIncomeView.setVisibility(View.GONE);
                mPage = 1;
                getBillListRequest();
                break;
        }
    }

    void getBillListRequest(){
        if (mTask == null){
            mTask = new WealthBillListTask(mContext){
                @Override
                public void getInfoSuccess(ArrayList<BillListInfo> billListInfos,int totalCount) {
                    // Only page 1 clears the list. For example, with `totalCount` 25 and 10 bills
                    // per page: page 1 leaves 10, page 2 gives 20, and page 3 gives 25.
                    if (mPage == 1){
                        mInfosArr.clear();
                    }
                    // Set only on success. A failed request leaves it unchanged, so the next
                    // load-more retries the same page.
                    mLoadedPage = mPage;
                    mInfosArr.addAll(billListInfos);
                    // The adapter is created on the first successful response. Later responses
                    // only redraw it.
                    if (mAdapter == null){
                        mAdapter = new BillListAdapter(mActivity);
                        mListView.setAdapter(mAdapter);
                    }else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // More pages are reported while fewer than `totalCount` bills are held. In the
                    // example this is true after pages 1 and 2 and false after page 3.
                    mAdapter.loadMoreComplete(mInfosArr.size() >= totalCount ? false : true);
                }
            };
        }
        // The task is reused, so page, type and flag are set again before every start.
        mTask.setPage(mPage);
        mTask.type = mSelectType;
        mTask.isFx = mIsFx;
        mTask.setShouldShowLoadingDialog(true);
        mTask.start();
    }

     class BillListAdapter extends AbsListViewAdapter{

         public BillListAdapter(Context context) {
             super(context);
         }

         @Override
         public int numberOfItemInSection(int section) {
             return mInfosArr.size();
         }

         @Override
         public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
             if (convertView == null){
                 convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_bill,parent,false);
             }
             final BillListInfo info = mInfosArr.get(position);
             final ImageView imageV = (ImageView) ViewHolder.get(convertView,R.id.bill_icon);
             ImageLoaderUtil.displayCircleImage(imageV,info.billImageIcon);
             ((TextView)ViewHolder.get(convertView,R.id.bill_type_name_text)).setText(info.billTitle);
             ((TextView)ViewHolder.get(convertView,R.id.bill_price_text)).setText(info.isAdd ? "+"+info.billPrice : "-"+info.billPrice);
             ((TextView)ViewHolder.get(convertView,R.id.bill_order_num_text)).setText(info.orderID);
             ((TextView)ViewHolder.get(convertView,R.id.bill_time_text)).setText(info.timeString);
             TextView statusText = (TextView) ViewHolder.get(convertView,R.id.bill_status_text);
             // The status line is hidden when a bill has no status text.
             statusText.setVisibility(TextUtils.isEmpty(info.status) ? View.GONE : View.VISIBLE);
             statusText.setText(info.status);
             return convertView;
         }

         @Override
         protected boolean shouldDisplayEmptyView() {
             // Sets the empty-view text before enabling the empty view, so a bill list with no
             // entries shows a message.
             getEmptyTextView().setText("暂无账单信息");
             return true;
         }

         @Override
         public boolean loadMoreEnable() {
             // Load-more is always allowed here. Whether more pages are actually fetched is
             // controlled by the flag passed to `loadMoreComplete`.
             return true;
         }

         @Override
         public void onLoadMore() {
             // The page after the last loaded one is fetched, so the result is appended instead of
             // replacing the list.
             mPage = mLoadedPage + 1;
             getBillListRequest();
         }
     }

    @Override
    protected boolean showNavigationBar() {
        // Keeps the navigation bar, whose back item and title are set up in `initialize`.
        return true;
    }
}
