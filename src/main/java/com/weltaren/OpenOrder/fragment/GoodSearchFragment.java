/*
 * Shows a paginated list of goods matching a keyword and lets the user add them to the shopping
 * cart or open their detail. The search request reads the input field and the page number in
 * mCurPage, and its callback fills mInfosArr, which the inner adapter reads directly; onLoadMore
 * raises the page, and a failed load-more lowers it again. The plus button on a row either adds
 * the good at once or first opens a spec dialog, then sends a local cart-refresh broadcast.
 * Tapping a row either returns the row's bn code to the calling activity in require-good mode, or
 * resolves a product id and shows a reusable detail dialog.
 */
package com.weltaren.OpenOrder.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.OpenOrder.model.GoodDetailInfo;
import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.OpenOrder.model.SpecValueInfo;
import com.weltaren.OpenOrder.view.GoodDetailDailog;
import com.weltaren.OpenOrder.view.SpecValueDialog;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.OpenOrder.GetGoodAddShopCarTask;
import com.weltaren.api.OpenOrder.GetGoodDetailTask;
import com.weltaren.api.OpenOrder.GetGoodIDTask;
import com.weltaren.api.OpenOrder.GetGoodListTask;
import com.weltaren.api.OpenOrder.GetGoodSpecValueTask;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodSearchFragment extends AppBaseFragment implements View.OnClickListener {

    ListView mListView;
    /**
     * Backing list shared with the adapter: results accumulate here across pages and are cleared
     * only when a page-1 result arrives.
     */
    ArrayList<SelectGoodInfo> mInfosArr = new ArrayList<SelectGoodInfo>();
    GoodSearchListAdapter mGoodListAdapter;
    EditText mSearchInput;
    /**
     * One-based page sent with the next search; reset to 1 by the search button, raised by
     * onLoadMore and lowered again when a load-more request fails.
     */
    int mCurPage = 1;
    String mKeyWord;
    GoodDetailDailog mDetailDialog;
    /**
     * When true, rows hide the quantity controls and tapping a row returns its bn code as the
     * activity result instead of opening the detail dialog.
     */
    Boolean mIsRequireGood = false;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.good_search_content_view);

        getNavigationBar().setTitle("商品搜索");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray),0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();

            }
        });

        // The keyword extra fills the search box, and the cursor is placed after its last
        // character.
        mKeyWord = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        mIsRequireGood = getExtraBooleanFromBundle("com.qianseit.EXTRA_DATA",false);

        mSearchInput = (EditText) findViewById(R.id.good_search_input);
        mSearchInput.setText(mKeyWord);
        mSearchInput.setSelection(mKeyWord.length());

        mListView = (ListView) findViewById(R.id.good_search_result);
        TextView searchView = (TextView) findViewById(R.id.search_good_view);
        findViewById(R.id.scan_good).setVisibility(View.GONE);

        searchView.setOnClickListener(this);

        // Shows the page loading state and runs the first search with the prefilled keyword.
        onReloadPage();
    }

    /**
     * Notifies receivers registered through LocalBroadcastManager for the "shop_cart_refresh"
     * action; sent after each cart add made from this screen.
     */
    void sendRefreshBroadCast(){
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mActivity);
        Intent intent = new Intent();
        intent.setAction("shop_cart_refresh");
        manager.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tag is the row's SelectGoodInfo, set in getViewForIndexPath; goods with a spec
            // descriptor must pick a spec before they can be added.
            case R.id.good_plus:
                SelectGoodInfo listInfo = (SelectGoodInfo) v.getTag();
                if (listInfo.isSpecValue) {
                    getGoodSpecValueRequest(listInfo.goodID, listInfo);
                } else {
                    goodAddShopCar(listInfo);
                }
                break;
            case R.id.search_good_view:
                // An empty box shows the input's hint as an alert and sends no request.
                if (TextUtils.isEmpty(mSearchInput.getText().toString())) {
                    Run.alert(mContext, mSearchInput.getHint());
                    return;
                }
                // Resetting to page 1 makes the success callback replace the old results rather
                // than append to them.
                mCurPage = 1;
                getGoodSearchRequest();
                break;
        }
    }

    /**
     * Sends the row's good id, product id and store to the cart task, which alerts errors and
     * shows a loading dialog itself; the result callback shows the success alert and broadcasts a
     * cart refresh.
     */
    void goodAddShopCar(SelectGoodInfo listInfo){
        GetGoodAddShopCarTask task = new GetGoodAddShopCarTask(mContext) {
            @Override
            public void goodAddShopCartResult(Boolean isSuccess) {
                Run.alert(mContext, "加入购物车成功");
                sendRefreshBroadCast();
            }
        };

        task.goodID = listInfo.goodID;
        task.productID = listInfo.productID;
        task.store = listInfo.store;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * Fetches the spec values for a good; when at least one comes back it opens a SpecValueDialog
     * with the good's name and image, and that dialog's add callback broadcasts the cart refresh.
     * An empty list shows nothing.
     */
    void getGoodSpecValueRequest(String goodID, final SelectGoodInfo listInfo){
        GetGoodSpecValueTask task = new GetGoodSpecValueTask(mContext) {
            @Override
            public void getSpecValueInfosArrSuccess(ArrayList<SpecValueInfo> infosArr) {
                if (infosArr.size() > 0) {
                    //展示筛选规格对话框
                    SpecValueDialog dialog = new SpecValueDialog(mContext, R.style.select_bottom_dialog, infosArr, listInfo.name, listInfo.imageURL);
                    dialog.mAddGoodCallBack = new SpecValueDialog.AddGoodInterface() {
                        @Override
                        public void addGoodSuccess() {
                            sendRefreshBroadCast();
                        }
                    };
                    dialog.show();
                }
            }
        };

        task.goodID = goodID;
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        getGoodSearchRequest();
    }

    /**
     * Reads the keyword from the input box at call time, not from mKeyWord, so load-more pages use
     * whatever text is currently typed.
     */
    void getGoodSearchRequest(){
        GetGoodListTask task = new GetGoodListTask(mContext) {
            @Override
            public void getSelectGoodInfosArrSuccess(ArrayList<SelectGoodInfo> infosArr, int total) {

                // Page 1 replaces the list and later pages append to it.
                if (mCurPage == 1) {
                    mInfosArr.clear();
                }
                setPageLoading(false);
                mInfosArr.addAll(infosArr);

                if (mGoodListAdapter != null) {
                    mGoodListAdapter.notifyDataSetChanged();
                } else {
                    mGoodListAdapter = new GoodSearchListAdapter(mContext);
                    mListView.setAdapter(mGoodListAdapter);
                }

                // Keeps load-more on while fewer items are held than the server total; for
                // example, with total 25, holding 20 passes true and holding 25 passes false.
                mGoodListAdapter.loadMoreComplete(mInfosArr.size() >= total ? false : true);
            }

            @Override
            public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject jsonObject) {
                super.onFail(httpJsonAsyncTask, jsonObject);
                setPageLoading(false);
                // Only a failed load-more rolls the page back: if onLoadMore raised the page from
                // 2 to 3 and the request fails, the page returns to 2, so the next load-more asks
                // for page 3 again.
                if (mGoodListAdapter != null && mGoodListAdapter.isLoadingMore()) {
                    mCurPage--;
                    mGoodListAdapter.loadMoreComplete(true);
                }
            }
        };

        task.isRequireGood = mIsRequireGood;
        task.isOwn = false;
        task.keyWord = mSearchInput.getText().toString();
        task.setPage(mCurPage);
        task.start();
    }

    /**
     * Fetches the detail for a product id and shows it in one dialog that is created once and
     * reused. Its add action dismisses the dialog and follows the same spec-or-direct path as the
     * plus button.
     */
    void showDetailDialog(final SelectGoodInfo listInfo,String productID){
        GetGoodDetailTask task = new GetGoodDetailTask(mContext) {
            @Override
            public void getGoodDetailInfoSuccess(GoodDetailInfo infos) {
                if (mDetailDialog == null) {
                    mDetailDialog = new GoodDetailDailog(mContext, R.style.select_bottom_dialog);
                    mDetailDialog.mCallBack = new GoodDetailDailog.ActionCallBack() {
                        @Override
                        public void addShopCarAction(SelectGoodInfo listInfo) {
                            mDetailDialog.dismiss();
                            if (listInfo.isSpecValue) {
                                getGoodSpecValueRequest(listInfo.goodID, listInfo);
                            } else {
                                goodAddShopCar(listInfo);
                            }
                        }
                    };
                }

                // Reconfigured on every call so the reused dialog shows the latest detail and row.
                mDetailDialog.configureDetailInfo(infos, listInfo);

                // The detail arrives asynchronously, so the dialog is shown only if its activity
                // is not finishing.
                if (!Run.getActivity(mDetailDialog.getContext()).isFinishing()) {
                    mDetailDialog.show();
                }
            }
        };

        task.isPoint = false;
        task.productID = productID;
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * Resolves a product id for a row that arrived without one, then continues to the detail
     * dialog with it.
     */
    void getProductIDRequest(String goodID, final SelectGoodInfo listInfo){
        GetGoodIDTask task = new GetGoodIDTask(mContext) {
            @Override
            public void getProductIDSuccess(String productID) {
                showDetailDialog(listInfo,productID);
            }
        };

        task.setShouldShowLoadingDialog(true);
        task.goodID = goodID;
        task.start();
    }

    /**
     * Single-section adapter over mInfosArr with load-more always enabled; each load-more request
     * goes through the fragment's search with the next page.
     */
    class GoodSearchListAdapter extends AbsListViewAdapter {

        public GoodSearchListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public void onLoadMore() {
            mCurPage++;
            getGoodSearchRequest();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty-state image and text before the empty view is shown.
            getEmptyImageView().setImageResource(R.drawable.empty_list);
            getEmptyTextView().setText("暂无商品数据");
            return true;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {

            // Recycled rows are rebound in full below, so no field keeps a value from a previous
            // row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.open_order_good_add_view, parent, false);
            }
            SelectGoodInfo listInfo = mInfosArr.get(position);
            ImageView plusView = (ImageView) ViewHolder.get(convertView, R.id.good_plus);
            // The fragment itself is the click listener, so the tag is how onClick finds this
            // row's data.
            plusView.setTag(listInfo);
            ViewHolder.get(convertView,R.id.good_quantity_action_view).setVisibility(mIsRequireGood?View.GONE:View.VISIBLE);
            plusView.setOnClickListener(GoodSearchFragment.this);
            ImageLoaderUtil.displayImage((ImageView) ViewHolder.get(convertView, R.id.good_image), listInfo.imageURL);
            ((TextView) ViewHolder.get(convertView, R.id.good_name)).setText(listInfo.name);
            ((TextView) ViewHolder.get(convertView, R.id.price)).setText("￥" + listInfo.singlePrice);
            return convertView;
        }


        @Override
        public void onItemClick(int position,int section) {
            SelectGoodInfo listInfo = mInfosArr.get(position);
            // In require-good mode the bn code goes back to the calling activity as an OK result
            // and the activity finishes.
            if(mIsRequireGood){
                Intent intent = new Intent();
                intent.putExtra("com.qianseit.EXTRA_ID",listInfo.bnCode);
                mActivity.setResult(mActivity.RESULT_OK,intent);
                mActivity.finish();
            }else{
                // A row with no product id needs an extra lookup before its detail can be fetched.
                if (TextUtils.isEmpty(listInfo.productID)) {
                    getProductIDRequest(listInfo.goodID, listInfo);
                } else {
                    showDetailDialog(listInfo, listInfo.productID);
                }
            }

        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }
    }
}
