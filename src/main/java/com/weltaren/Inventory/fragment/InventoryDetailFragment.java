/*
 * Shows one inventory sheet's full detail and lets a permitted user confirm it. initialize wires
 * the confirm button and calls onReloadPage, which fetches InventoryDetailInfo by the id from the
 * bundle, stores it in mDetailInfo and creates or refreshes the adapter. The confirm button sends
 * that same mDetailInfo with ConfirmInventoryTask and, on success, hides the bottom bar and
 * broadcasts inventoryRefresh locally. The adapter draws three sections: a summary header, one row
 * per good, and a footer with the responsible departments and the second checker.
 */
package com.weltaren.Inventory.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.Inventory.api.ConfirmInventoryTask;
import com.weltaren.Inventory.api.InventoryDetailTask;
import com.weltaren.Inventory.model.InventoryDetailGoodInfo;
import com.weltaren.Inventory.model.InventoryDetailInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class InventoryDetailFragment extends AppBaseFragment {
    ListView mListView;
    /**
     * Sheet id read from the bundle; it is the only input to the detail request.
     */
    String mListID;
    InventoryDetailAdapter mAdapter;
    /**
     * Container holding the confirm button; it is made visible after a load only for an allowed
     * status and user, and hidden again after a successful confirm.
     */
    LinearLayout mBottomView;
    TextView mConfirmView;
    /**
     * Latest detail response; the adapter reads it for every row and the confirm request sends it
     * as it is.
     */
    InventoryDetailInfo mDetailInfo;

    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        getNavigationBar().setTitle("盘点详情");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),
                0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });
        // 加载内容

        setContentView(R.layout.inventory_detail_fragment);
        mListID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mListView = findViewById(R.id.list_view);
        mBottomView = findViewById(R.id.confirm_view);
        mConfirmView = findViewById(R.id.confirm_button);
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onSuccess is overridden; error alerts and the loading dialog are left to
                // the flags set below.
                ConfirmInventoryTask task = new ConfirmInventoryTask(mContext) {
                    @Override
                    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
                        Run.alert(mContext, "确认盘点成功");
                        mBottomView.setVisibility(View.GONE);
                        Intent intent = new Intent();
                        intent.setAction("inventoryRefresh");
                        // Announces the change through LocalBroadcastManager with the action
                        // inventoryRefresh, so only receivers registered in this app for that
                        // action are notified.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                };
                // mDetailInfo must already be loaded, since ConfirmInventoryTask.getParams
                // dereferences it; this class shows the button only inside a successful load
                // callback.
                task.info = mDetailInfo;
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();
            }
        });
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        InventoryDetailTask task = new InventoryDetailTask(mContext) {
            @Override
            public void getInventoryDetailInfoSuccess(InventoryDetailInfo info) {
                setPageLoading(false);
                mDetailInfo = info;
                // The bottom bar is shown only when status is 1 or 4 and the logged-in user has
                // canConfirmInventory; in every other case this callback leaves its visibility
                // unchanged.
                if(mDetailInfo.status == 1 || mDetailInfo.status == 4){
                    if(UserInfo.getLoginUserInfo().canConfirmInventory){
                        mBottomView.setVisibility(View.VISIBLE);
                    }
                }

                // The first load attaches the adapter; later loads just notify it, since it reads
                // mDetailInfo afresh on each call.
                if(null == mAdapter){
                    mAdapter = new InventoryDetailAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                }else{
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject json) {
                super.onFail(task,json);
                // After the base failure handling, the page moves from loading to its failed
                // state.
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        task.listID = mListID;
        task.start();
    }


    class InventoryDetailAdapter extends AbsListViewAdapter{

        public InventoryDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfSection() {
            // Header, goods and footer sections; with 4 goods the list has 1 + 4 + 1 = 6 rows.
            return 3;
        }

        @Override
        public int numberOfItemInSection(int i) {
            return i == 1 ? mDetailInfo.goodInfos.size() : 1;
        }

        @Override
        public int numberOfItemViewTypes() {
            return 3;
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int ViewType) {
            // Each section maps to its own view type, 0 to 2, so a recycled view is only reused
            // for a row built from the same layout.
            switch (section) {
                case 1:
                    ViewType = 1;
                    break;
                case 2:
                    ViewType = 2;
                    break;
                default:
                    ViewType = 0;
                    break;
            }
            return ViewType;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if(section == 0){
                if(null == convertView){
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.inventory_detail_header_view,
                            parent,false);
                }
                TextView title = ViewHolder.get(convertView, R.id.name_title);
                title.setText(mDetailInfo.name);

                TextView bnTitle = ViewHolder.get(convertView, R.id.bn_title);
                bnTitle.setText(mDetailInfo.bnCode);

                TextView branchTitle = ViewHolder.get(convertView, R.id.branch_title);
                branchTitle.setText(mDetailInfo.branch);

                TextView dateTitle = ViewHolder.get(convertView, R.id.date_title);
                dateTitle.setText(mDetailInfo.date);

                TextView personTitle = ViewHolder.get(convertView, R.id.person_title);
                personTitle.setText(mDetailInfo.inventoryChecker);

                TextView memo = ViewHolder.get(convertView, R.id.memo);
                memo.setText(TextUtils.isEmpty(mDetailInfo.memo) ? "无备注说明" : mDetailInfo.memo);

                TextView goodCount = ViewHolder.get(convertView, R.id.good_count);
                goodCount.setText("共" + mDetailInfo.goodInfos.size() + "件商品");


                TextView numTitle = ViewHolder.get(convertView, R.id.num_title);
                // The header difference is the account count minus the actual count, parsed as
                // integers: accountNum "10" and actualNum "7" give 3. A value that is not a whole
                // number makes Integer.valueOf throw NumberFormatException.
                numTitle.setText("" + (Integer.valueOf(mDetailInfo.accountNum) -
                        Integer.valueOf(mDetailInfo.actualNum)));
                // Green marks a shortage and red anything else, the same rule used for the money
                // here and for each good row.
                numTitle.setTextColor(mDetailInfo.isShort ?  getColor(R.color.select_green_color)
                        : getColor(R.color.theme_red_color));

                TextView priceTitle = ViewHolder.get(convertView, R.id.money_title);
                priceTitle.setTextColor(mDetailInfo.isShort ?  getColor(R.color.select_green_color)
                        : getColor(R.color.theme_red_color));
                // The money text is shown as given in shortPrice; only its colour is computed
                // here.
                priceTitle.setText(mDetailInfo.shortPrice);

            }else if (section == 1) {
                if(null == convertView){
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.inventory_detail_good_item_view,
                            parent,false);
                }
                // Each goods row binds one InventoryDetailGoodInfo, and its numbers are displayed
                // as strings without any arithmetic here.
                InventoryDetailGoodInfo info = mDetailInfo.goodInfos.get(position);

                TextView title = ViewHolder.get(convertView, R.id.good_name);
                title.setText(info.name);

                TextView bnTitle = ViewHolder.get(convertView, R.id.good_bn_code);
                bnTitle.setText(info.bnCode);

                TextView costPrice = ViewHolder.get(convertView, R.id.cost_price);
                costPrice.setText(info.cost);

                TextView store = ViewHolder.get(convertView, R.id.store);
                store.setText(info.accountNum);

                TextView realStore = ViewHolder.get(convertView, R.id.real_store);
                realStore.setText(info.actualNum);

                TextView numTitle = ViewHolder.get(convertView, R.id.pofit_num);
                numTitle.setText(info.shortNum);
                numTitle.setTextColor(info.isShort ?  getColor(R.color.select_green_color)
                        : getColor(R.color.theme_red_color));

                TextView priceTitle = ViewHolder.get(convertView, R.id.pofit_money);
                priceTitle.setText(info.shortPrice);
                priceTitle.setTextColor(info.isShort ?  getColor(R.color.select_green_color)
                        : getColor(R.color.theme_red_color));

                TextView goodIndex = ViewHolder.get(convertView, R.id.good_index);
                // Shows a 1-based row number, so the first good reads 1.
                goodIndex.setText("" + (position + 1));

            }else {
                // Section 2 is the single footer row, showing the finance and warehousing
                // departments and the second checker.
                if(null == convertView){
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.inventory_detail_person_view,
                            parent,false);
                }
                TextView financeTitle = ViewHolder.get(convertView, R.id.finance_title);
                financeTitle.setText(mDetailInfo.financeDept);

                TextView warehousingTitle = ViewHolder.get(convertView, R.id.warehousing_title);
                warehousingTitle.setText(mDetailInfo.warehousingDept);

                TextView secondNameTitle = ViewHolder.get(convertView, R.id.second_name_title);
                secondNameTitle.setText(mDetailInfo.secondChecker);
            }
            return convertView;
        }
    }
}
