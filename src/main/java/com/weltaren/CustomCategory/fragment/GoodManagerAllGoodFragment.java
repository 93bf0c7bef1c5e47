/*
 * Shows a paged, searchable list of goods that can be narrowed by category and ordered by a sort
 * option, with a batch mode for marking goods. Search, sort and category choices each store their
 * value in a field, reset mCurPage to 1 and call getGoodInfoRequest, which builds a
 * GetCategoryGoodListTask from mKeyword, mCateInfo and mSortInfo. The success callback clears the
 * shared list on page 1 and otherwise appends to it, and GoodListAdapter draws its rows straight
 * from that list. Selection lives in each SelectGoodInfo's isSelect flag, so the selected count
 * and the all-select icon are recomputed by scanning the list.
 */
package com.weltaren.CustomCategory.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltaren.CustomCategory.api.GetCategoryGoodListTask;
import com.weltaren.CustomCategory.model.CustomCategoryInfo;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.OpenOrder.model.GoodCateInfo;
import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.R;
import com.weltaren.Require.model.GoodSortCategoryInfo;
import com.weltaren.Require.view.CategoryTypeDropView;
import com.weltaren.Require.view.SortTypeDropView;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodManagerAllGoodFragment extends AppBaseFragment implements View.OnClickListener{

    /**
     * Anchor view that both drop-down popups open beneath.
     */
    LinearLayout mSortCategoryView;
    TextView mBatchTextView;
    ImageView mAllSelectIcon;
    LinearLayout mFooter;
    EditText mInputText;
    ListView mListView;
    GoodListAdapter mAdapter;
    TextView mTotalGoodView;
    CategoryTypeDropView mCategoryTypeView;
    SortTypeDropView mSortTypeView;
    /**
     * Both popups are built on the first tap and then reused; onReloadPage drops the category
     * popup so it is rebuilt.
     */
    private PopupWindow mCategoryTypePop;
    private PopupWindow mSortTypePop;
    TextView mSortTypeTextView,mCategoryTextView;

    //数据源
    ArrayList<SelectGoodInfo> mListInfosArr = new ArrayList<>();
    /**
     * One-based page index: each new query resets it to 1, and onLoadMore advances it.
     */
    int mCurPage = 1;
    /**
     * Null until the first search action; onReloadPage keeps it, so a reload still filters by the
     * last search text.
     */
    String mKeyword; //搜索Key;
    /**
     * Null means no category filter, which is sent to the server as an empty id.
     */
    CustomCategoryInfo mCateInfo;//商品分类信息
    /**
     * Null until a sort option is picked, and handed to the task as it is.
     */
    GoodSortCategoryInfo mSortInfo;//排序信息

    /**
     * Decides whether rows show their selection icon and the footer is visible, and whether row
     * taps do anything.
     */
    Boolean mIsBatchEdit = false;
    /**
     * Total count reported by the last successful response, not the number of rows loaded so far.
     */
    int mTotal = 0;
    /**
     * Flipped by each all-select tap; single-row taps leave it unchanged.
     */
    Boolean mIsSelectAll = false;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.good_manager_all_good_content);
        mSortCategoryView = (LinearLayout) findViewById(R.id.sort_view);
        mBatchTextView = (TextView) findViewById(R.id.batch_edit);
        mBatchTextView.setVisibility(View.INVISIBLE);
        mBatchTextView.setOnClickListener(this);
        mFooter = (LinearLayout) findViewById(R.id.footer);
        mAllSelectIcon = (ImageView) findViewById(R.id.all_select_icon);
        mAllSelectIcon.setOnClickListener(this);
        findViewById(R.id.all_select_title).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        mSortTypeTextView = (TextView) findViewById(R.id.good_sort);
        mSortTypeTextView.setOnClickListener(this);
        mCategoryTextView = (TextView) findViewById(R.id.all_category);
        mCategoryTextView.setOnClickListener(this);
        mTotalGoodView = (TextView) findViewById(R.id.total_quantity);

        View inputContainer = findViewById(R.id.search_container);
        CornerBorderDrawable mDrawable = new CornerBorderDrawable();
        mDrawable.setBackgroundColor(mContext.getResources().getColor(
                R.color.fragment_gray_background));
        mDrawable.setCornerRadius(SizeUtil.pxFormDip(18, mContext));
        mDrawable.attachView(inputContainer);
        mInputText = (EditText) findViewById(R.id.good_bn_input);
        mInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; other editor actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mInputText.getText().toString();
                    // Back to page 1 so the success callback replaces the old results instead of
                    // appending to them.
                    mCurPage = 1;
                    getGoodInfoRequest();
                    return true;
                } else {
                    return false;
                }
            }
        });
        TextView categoryTextView = (TextView) findViewById(R.id.change_cagetory);
        categoryTextView.setOnClickListener(this);


        mListView = (ListView) findViewById(R.id.good_list_view);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        // Must come after the view lookups above, since onReloadPage writes mCategoryTextView; the
        // adapter is created only afterwards, which is why the success callback tests mAdapter for
        // null.
        onReloadPage();
        mAdapter = new GoodListAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Single-section adapter that reads the fragment's mListInfosArr directly, so callers must
     * notify it after changing that list.
     */
    class GoodListAdapter extends AbsListViewAdapter{

        public GoodListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mListInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View contentView, ViewGroup parent) {
            if (contentView == null) {
                // Inflates a row only when no recycled view is passed in; every field below is set
                // again on each bind, so reused rows show no stale data.
                contentView = LayoutInflater.from(GoodManagerAllGoodFragment.this.mContext).inflate(R.layout.good_manager_good_item_view, parent,false);
            }
            SelectGoodInfo info = mListInfosArr.get(position);
            ImageView goodImageView = (ImageView) ViewHolder.get(contentView,R.id.good_image);
            ImageLoaderUtil.displayImage(goodImageView, info.imageURL);
            TextView goodNameView = (TextView) ViewHolder.get(contentView, R.id.good_name);
            goodNameView.getPaint().setFakeBoldText(true);
            goodNameView.setText(info.name);
            TextView bnCodeView = (TextView)ViewHolder.get(contentView,R.id.bn_code);
            bnCodeView.setVisibility(View.VISIBLE);
            TextView priceView = (TextView)ViewHolder.get(contentView, R.id.price);
            priceView.setText("￥" +info.singlePrice);
            bnCodeView.setText(info.bnCode);
            TextView costView = (TextView)ViewHolder.get(contentView, R.id.cost_price);
            costView.setText("成本价￥" + info.cost);
            // Cost price is shown only when the logged-in user's isShowCost flag is set, checked
            // again on each bind.
            costView.setVisibility(UserInfo.getLoginUserInfo().isShowCost ? View.VISIBLE : View.GONE);
            ImageView selectView = (ImageView)ViewHolder.get(contentView, R.id.select_good_image);
            // Selection icon appears only in batch mode, and its image follows the row's isSelect
            // flag.
            selectView.setVisibility(mIsBatchEdit ? View.VISIBLE : View.GONE);
            selectView.setImageDrawable(GoodManagerAllGoodFragment.this.mContext.getResources().getDrawable(info.isSelect ? R.drawable.selected : R.drawable.unselect));
            return contentView;
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty-state image and text and returns true, so the empty view is used
            // whenever the list has no rows.
            getEmptyImageView().setImageResource(R.drawable.goods_record_empty);
            getEmptyTextView().setText("无相关商品数据");
            return true;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Outside batch mode, row taps do nothing.
            if(!mIsBatchEdit){
                return;
            }
            SelectGoodInfo info = mListInfosArr.get(position);
            info.isSelect = !info.isSelect;
            mAdapter.notifyDataSetChanged();
            // getSelectGoodQuantity also refreshes the all-select icon as a side effect.
            mTotalGoodView.setText("已选择" + getSelectGoodQuantity() + "种商品");
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before the request; onFail steps it back if this load-more
            // request fails.
            GoodManagerAllGoodFragment.this.mCurPage++;
            getGoodInfoRequest();
        }

        @Override
        public boolean loadMoreEnable() {
            // Always enabled here; whether more pages follow is reported through loadMoreComplete
            // in the success callback.
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.batch_edit:
                // The header shows the selected count while in batch mode and the server total
                // otherwise.
                mIsBatchEdit = !mIsBatchEdit;
                mBatchTextView.setText(mIsBatchEdit ? "完成" : "批量管理");
                mTotalGoodView.setText(mIsBatchEdit ? "已选择" + getSelectGoodQuantity() + "种商品" : "共" +mTotal +"种商品");
                mFooter.setVisibility(mIsBatchEdit ? View.VISIBLE : View.GONE);
                break;
            case R.id.all_select_icon:
            case R.id.all_select_title:
                // Sets every row that is loaded now to the new flag; rows appended later by paging
                // are not touched by this loop.
                mIsSelectAll = !mIsSelectAll;
                for(int i = 0;i < mListInfosArr.size();i++){
                    SelectGoodInfo info = mListInfosArr.get(i);
                    info.isSelect = mIsSelectAll;
                }
                mAdapter.notifyDataSetChanged();
                mAllSelectIcon.setImageDrawable(getDrawable(mIsSelectAll ? R.drawable.selected : R.drawable.unselect));
                mTotalGoodView.setText("已选择" + getSelectGoodQuantity() + "种商品");
                break;
            // Leaves batch mode without clearing the rows' isSelect flags, so they reappear when
            // batch mode is entered again.
            case R.id.cancel_button:
                mIsBatchEdit = false;
                mBatchTextView.setText("批量管理");
                mFooter.setVisibility(View.GONE);
                mTotalGoodView.setText("共" + mTotal + "种商品");
                break;
            case R.id.good_sort: {//商品排序
                // A second tap on the sort label closes the open popup.
                if (mSortTypePop != null && mSortTypePop.isShowing()) {
                    mSortTypePop.dismiss();
                } else {
                    // The sort view and its popup are built once and kept for the fragment's
                    // lifetime.
                    if (mSortTypeView == null) {
                        mSortTypeView = new SortTypeDropView(mContext);
                        mSortTypeView.mCallBack = new SortTypeDropView.SelectCallBack() {
                            @Override
                            public void selectSort(GoodSortCategoryInfo info) {
                                mSortTypePop.dismiss();
                                mSortTypeTextView.setText(info.name);
                                // A new sort restarts the list from page 1.
                                mSortInfo = info;
                                mCurPage = 1;
                                getGoodInfoRequest();
                            }
                        };
                        mSortTypeView.mBlankView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mSortTypePop.dismiss();
                            }
                        });

                        // Full width and focusable, with a transparent background drawable set
                        // right after.
                        mSortTypePop = new PopupWindow(mSortTypeView,
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                        ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
                        mSortTypePop.setBackgroundDrawable(dw);
                        mSortTypePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        mSortTypePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

                        mSortTypePop.setAnimationStyle(R.style.dropDownAnimate);
                        mSortTypePop.setTouchable(true);
                        // Outside touches do not dismiss it; the blank area's listener closes it
                        // instead.
                        mSortTypePop.setOutsideTouchable(false);
                    }
                    mSortTypePop.showAsDropDown(mSortCategoryView);
                }
            }
                break;
            case R.id.all_category:{//分类
                if (mCategoryTypePop != null && mCategoryTypePop.isShowing()) {
                    mCategoryTypePop.dismiss();
                } else {
                    // Tests the popup rather than the view, so once onReloadPage nulls it, the
                    // next tap builds both a fresh view and a fresh popup.
                    if (mCategoryTypePop == null) {
                        mCategoryTypeView = new CategoryTypeDropView(mContext, false);
                        mCategoryTypeView.mCallBack = new CategoryTypeDropView.SelectCallBack() {
                            @Override
                            public void selectCategory(GoodCateInfo mWaitSelectCateInfo) {
                                mCategoryTypePop.dismiss();
                                mCategoryTextView.setText(mWaitSelectCateInfo.name);
                                // Converts the chosen GoodCateInfo into a CustomCategoryInfo, with
                                // listID becoming categoryID, because getGoodInfoRequest reads the
                                // filter from mCateInfo.
                                CustomCategoryInfo info = new CustomCategoryInfo();
                                info.categoryID =  mWaitSelectCateInfo.listID;
                                info.name = mWaitSelectCateInfo.name;
                                mCateInfo = info;
                                mCurPage = 1;
                                getGoodInfoRequest();
                            }

                            @Override
                            public void selectSelfCategory(CustomCategoryInfo info) {

                            }
                        };
                        // Here this is the fragment, so taps on the category view go through the
                        // onClick switch above.
                        mCategoryTypeView.mCategoryView.setOnClickListener(this);
                        mCategoryTypeView.mBlankView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mCategoryTypePop.dismiss();
                            }
                        });

                        mCategoryTypePop = new PopupWindow(mCategoryTypeView,
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                        ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
                        mCategoryTypePop.setBackgroundDrawable(dw);
                        mCategoryTypePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        mCategoryTypePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

                        mCategoryTypePop.setAnimationStyle(R.style.dropDownAnimate);
                        mCategoryTypePop.setTouchable(true);
                        mCategoryTypePop.setOutsideTouchable(false);
                    }
                    mCategoryTypePop.showAsDropDown(mSortCategoryView);
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Counts the rows with isSelect set and also updates the all-select icon: for example, 3 of 5
     * selected returns 3 and shows the unselected icon, while an empty list gives 0 equal to size
     * 0 and shows the selected icon.
     */
    int getSelectGoodQuantity(){
        int quantity = 0;
        for(int i = 0;i < mListInfosArr.size();i++){
            SelectGoodInfo info = mListInfosArr.get(i);
            if(info.isSelect){
                quantity ++;
            }
        }
        mAllSelectIcon.setImageDrawable(mContext.getResources().getDrawable(quantity == mListInfosArr.size() ? R.drawable.selected : R.drawable.unselect));

        return quantity;
    }

    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    @Override
    protected void onReloadPage() {

        // Resets the page and the category filter, but keeps mKeyword and mSortInfo.
        setPageLoading(true);
        mCurPage = 1;
        mCategoryTextView.setText("全部分类");
        mCateInfo = null;
        mCategoryTypeView = null;
        mCategoryTypePop = null;
        getGoodInfoRequest();
    }

    void getGoodInfoRequest(){
        // The callback parameters share names with the fields, so field access below is qualified
        // with the fragment class.
        GetCategoryGoodListTask task = new GetCategoryGoodListTask(mContext){
            @Override
            public void getCategoryGoodListSuccess(ArrayList<SelectGoodInfo> mListInfosArr, int mTotal, int mCurPage, int mPageSize) {
                // Tests the fragment's page field, not the page passed back, to decide between
                // replacing and appending.
                if(GoodManagerAllGoodFragment.this.mCurPage == 1){
                    GoodManagerAllGoodFragment.this.mListInfosArr.clear();
                }
                GoodManagerAllGoodFragment.this.mTotal = mTotal;
                GoodManagerAllGoodFragment.this.setPageLoading(false);
                GoodManagerAllGoodFragment.this.mListInfosArr.addAll(mListInfosArr);
                // mTotal here is the callback parameter, the freshly reported total.
                mTotalGoodView.setText("共" + mTotal + "种商品");
                if(mAdapter != null){
                    mAdapter.notifyDataSetChanged();
                    // More pages remain while loaded rows are fewer than the total: with a total
                    // of 25, 20 rows gives true and 25 rows gives false.
                    mAdapter.loadMoreComplete(GoodManagerAllGoodFragment.this.mListInfosArr.size() >= mTotal ? false : true);
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task,JSONObject commitTask) {
                super.onFail(task,commitTask);
                GoodManagerAllGoodFragment.this.setPageLoading(false);
                // Only a failed load-more steps the page back and re-enables loading; a failure on
                // page 1 leaves the page and list as they are.
                if(mAdapter != null && mAdapter.isLoadingMore()){
                    GoodManagerAllGoodFragment.this.mCurPage--;
                    mAdapter.loadMoreComplete(true);
                }
            }
        };
        // Page, keyword, category and sort are read when the request is built, so they must be set
        // before this call.
        task.setPage(mCurPage);
        task.keyWord = mKeyword;
        task.isAdd = true;
        // An empty id asks for goods of every category.
        task.cateID = mCateInfo == null ? "" : mCateInfo.categoryID;
        task.sort = mSortInfo;
        task.start();
    }
}
