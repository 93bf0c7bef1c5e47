/*
 * Shows a read-only view of one pre-inventory sheet. The sheet's summary comes from the
 * InventoryListInfo passed in the bundle, while its goods are fetched with GetInventoryItemTask.
 * initialize sets up the bar and views, then triggers onReloadPage, whose callback stores the
 * goods list and creates or refreshes the adapter. The adapter renders section 0 as one header
 * built from mInfo and the goods count, and section 1 as one row per good in mInfosArr.
 */
package com.weltaren.Inventory.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.Inventory.api.GetInventoryItemTask;
import com.weltaren.Inventory.model.InventoryListInfo;
import com.weltaren.R;
import com.weltaren.Require.model.RequireGoodInfo;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class HistoryInventoryDetailFragment extends AppBaseFragment {
    ListView mListView;
    /**
     * Summary of the sheet, taken from the bundle; it also supplies listID for the goods request.
     */
    InventoryListInfo mInfo;
    /**
     * Replaced wholesale on every successful load; the adapter reads this field directly on each
     * call.
     */
    ArrayList<RequireGoodInfo> mInfosArr;
    /**
     * Created lazily on the first successful load, so the adapter never runs before mInfosArr has
     * been set.
     */
    InventoryDetailAdapter mAdapter;

    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        getNavigationBar().setTitle("预盘点详情");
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
        // mInfo must be present under this key before onReloadPage runs, since the request reads
        // mInfo.listID.
        mInfo = getBundle().getParcelable("com.qianseit.EXTRA_VALUE");
        mListView = findViewById(R.id.list_view);

        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        GetInventoryItemTask task = new GetInventoryItemTask(mContext) {
            @Override
            public void getInventoryItemInfosArr(ArrayList<RequireGoodInfo> arrs) {
                // Loading is cleared first, then the new list is stored before the adapter is
                // created or notified, so the adapter's counts reflect this response.
                setPageLoading(false);
                mInfosArr = arrs;
                // The first load attaches a new adapter; later reloads only notify the existing
                // one, which picks up the new mInfosArr reference because it reads the field each
                // time.
                if(null == mAdapter){
                    mAdapter = new InventoryDetailAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                }else{
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject json) {
                // Keeps the base failure handling, then switches the page from loading to its
                // failed state.
                super.onFail(task,json);
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        task.listID = mInfo.listID;
        task.start();
    }


    class InventoryDetailAdapter extends AbsListViewAdapter{

        public InventoryDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfSection() {
            // Section 0 is the single header and section 1 the goods list; with 3 goods this gives
            // 1 + 3 = 4 rows.
            return 2;
        }

        @Override
        public int numberOfItemInSection(int i) {
            return i == 1 ? mInfosArr.size() : 1;
        }

        @Override
        public int numberOfItemViewTypes() {
            return 2;
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int ViewType) {
            // Header rows use type 0 and goods rows type 1, matching the two declared types so
            // that recycled views come from the right layout.
            return section == 1 ? 1 : 0;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if(section == 0){
                if(null == convertView){
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.inventory_detail_header_view,
                            parent,false);
                }

                // Hides two containers of the shared header layout that this screen leaves
                // unfilled, and shows the second divider further down.
                ViewHolder.get(convertView, R.id.container_one).setVisibility(View.GONE);
                ViewHolder.get(convertView, R.id.container_sec).setVisibility(View.GONE);

                TextView title = ViewHolder.get(convertView, R.id.name_title);
                title.setText(mInfo.name);

                TextView bnTitle = ViewHolder.get(convertView, R.id.bn_title);
                bnTitle.setText(mInfo.bnCode);

                TextView branchTitle = ViewHolder.get(convertView, R.id.branch_title);
                branchTitle.setText(mInfo.branch);

                TextView dateTitle = ViewHolder.get(convertView, R.id.date_title);
                dateTitle.setText(mInfo.time);

                TextView personTitle = ViewHolder.get(convertView, R.id.person_title);
                personTitle.setText(mInfo.staff);

                TextView memo = ViewHolder.get(convertView, R.id.memo);
                // Falls back to a fixed placeholder text when the memo is null or empty.
                memo.setText(TextUtils.isEmpty(mInfo.memo) ? "无备注说明" : mInfo.memo);

                TextView goodCount = ViewHolder.get(convertView, R.id.good_count);
                // The count is the number of goods rows, not a sum of quantities; with 3 rows it
                // reads 共3件商品.
                goodCount.setText("共" + mInfosArr.size() + "件商品");

                View view = ViewHolder.get(convertView, R.id.line_view_sec);
                view.setVisibility(View.VISIBLE);

            }else  {
                if(null == convertView){
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.require_good_manager_item,
                            parent,false);
                }
                RequireGoodInfo info = mInfosArr.get(position);
                ImageView imageView = ViewHolder.get(convertView,R.id.good_image);
                ImageLoaderUtil.displayImage(imageView,info.imageURL);

                TextView goodName = ViewHolder.get(convertView,R.id.good_name);
                goodName.setText(info.name);

                TextView goodBNCode = ViewHolder.get(convertView, R.id.good_bn_code);
                // The bn code field of the shared item layout is hidden, and the good's bnCode is
                // shown in the price text view instead, with fake bold turned off.
                goodBNCode.setVisibility(View.INVISIBLE);

                TextView goodMarketPrice = ViewHolder.get(convertView,R.id.goods_market_price);
                goodMarketPrice.setText(info.bnCode);
                goodMarketPrice.getPaint().setFakeBoldText(false);

                TextView buyButton = ViewHolder.get(convertView,R.id.good_quantity);
                // Quantity is shown with an x prefix, so 5 becomes x5.
                buyButton.setText("x" + info.quantity);
                buyButton.setTextColor(getColor(R.color.dark_text_color));
            }
            return convertView;
        }
    }
}
