/*
 * Shows a paged list of shareable goods in one of two modes: category tabs with a keyword search,
 * or, when an id extra is present, the contents of one favourites folder with no tabs or search.
 * In category mode, onReloadPage loads the categories first, and only then does getInfoRequest
 * fetch pages into mInfosArr, which the inner adapter renders directly. Load-more raises mPage,
 * while tab changes and searches reset it to 1 so the next result replaces the list. Tapping share
 * opens a dialog, first fetching a mini code if the item has none. A successful share, or a
 * "hot_refresh" local broadcast that arrives while a detail opened from this list is showing, adds
 * one to the share count of the item at mGoodIndex.
 */
package com.weltaren.share.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.OpenOrder.fragment.GoodDetailFragment;
import com.weltaren.R;
import com.weltaren.share.api.GetGoodMiniCodeTask;
import com.weltaren.share.api.GetGoodShareInfoTask;
import com.weltaren.share.api.GetGoodTypeTask;
import com.weltaren.share.model.GoodShareInfo;
import com.weltaren.share.view.GoodShareDialog;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;
import com.lhx.library.widget.TabLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements TextWatcher only so that afterTextChanged can show or hide the clear button as the
 * search field changes.
 */
public class GoodShareNewListFragment extends AppBaseFragment implements TextWatcher {

    TabLayout mTabLayout;
    /**
     * Category JSON objects: "name" becomes the tab title and "type_id" is sent with list
     * requests. Null until the category request succeeds, and never set in favourites mode.
     */
    ArrayList<JSONObject> mCategoryArr;
    EditText mEditText;
    Button mSearchButton;
    ArrayList<GoodShareInfo> mInfosArr = new ArrayList<>();
    GoodShareListAdapter mAdpater;
    ListView mListView;
    /**
     * Position of the selected tab in mCategoryArr, used to pick the type_id for the next request.
     */
    int mIndex = 0;
    /**
     * Position in mInfosArr of the row last shared or opened. updateHot and the mini code callback
     * read it later, so it must be set before those run.
     */
    int mGoodIndex = 0;
    // True while a detail opened from this list is on top: only that list counts its share.
    boolean mAwaitHot;
    /**
     * Page requested next, starting at 1. A success on page 1 replaces the list, and any later
     * page is appended.
     */
    int mPage = 1;
    /**
     * An empty or missing extra selects category mode. Otherwise the value is the favourites
     * folder id.
     */
    String mFavID;
    String mKeyword;
    GoodShareDialog mShareDialog;
    /**
     * Logo returned by the latest list response, handed to the share dialog and the detail page.
     */
    String mTopLogo;
    LocalBroadcastManager mBroadCastManager;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup mainView, Bundle savedInstanceState) {
        setContentView(R.layout.good_share_new_list_content_view);
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        // Read before onReloadPage, which branches on it to choose between loading categories and
        // loading the folder directly.
        mFavID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        getNavigationBar().setTitle(TextUtils.isEmpty(mFavID) ? "分享赚" : "收藏夹详情");
        onReloadPage();
        mTabLayout = (TabLayout)findViewById(R.id.tab_layout);
        mTabLayout.setVisibility(TextUtils.isEmpty(mFavID) ? View.VISIBLE : View.GONE);
        findViewById(R.id.search_bar).setVisibility(TextUtils.isEmpty(mFavID) ? View.VISIBLE : View.GONE);
        mTabLayout.setSelectedTitleColor(getColor(R.color.default_scanner_bgcolor));
        mTabLayout.setNormalTitleColor(getColor(R.color.color_666));
        mTabLayout.setSelectedIndicatorColor(getColor(R.color.theme_store_color));
        mTabLayout.setSelectedIndicatorHeight(SizeUtil.pxFormDip(3, mContext));
        mTabLayout.setShouldDisplayBottomSeparator(false);
        mTabLayout.setSelectedIndicatorFill(false);
        mTabLayout.setTabWidthPadding(SizeUtil.pxFormDip(10, mContext));
        mTabLayout.setSelectedIndicatorWidthPadding(SizeUtil.pxFormDip(10, mContext));
        mTabLayout.setNormalTitleSize(16);
        mTabLayout.setSelectedTitleSize(16);
        mSearchButton = (Button)findViewById(R.id.search_btn);
        mSearchButton.setVisibility(View.GONE);
        // Acts as a clear button: empties the field, drops the keyword and reloads page 1.
        // Clearing the text also triggers afterTextChanged, which hides the button again.
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
                mKeyword = "";
                mPage = 1;
                getInfoRequest();
            }
        });
        mEditText = (EditText)findViewById(R.id.search_text);
        mEditText.setHint("请输入商品名称关键字搜索");
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action commits the typed text as the keyword. Any
                // other action returns false so its default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEditText.getText().toString();
                    mPage = 1;
                    getInfoRequest();
                    return true;
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(this);
        mListView = (ListView)findViewById(R.id.list_view);
        // The favourites entry appears only in category mode, so a folder page offers no way to
        // open the folder list again.
        if (TextUtils.isEmpty(mFavID)) {
            TextView favBtn = getNavigationBar().setNavigationItem("收藏夹", null, 1);
            favBtn.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));
            favBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(GoodShareMyFavListFragment.class);
                }
            });
        }
        // Registers for "hot_refresh". onDestroy unregisters the same receiver.
        receiveResult();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        // Categories must load first because getInfoRequest reads mCategoryArr to choose the
        // type_id. Favourites mode needs no categories.
        if (TextUtils.isEmpty(mFavID)) {
            GetGoodTypeTask getGoodTypeTask = new GetGoodTypeTask(mContext) {
                @Override
                public void goodTypeArrSuccess(ArrayList<JSONObject> goodTypeArr) {
                    mCategoryArr = goodTypeArr;
                    // Runs after mCategoryArr is assigned, because the request reads it. The first
                    // request uses mIndex 0, the first tab.
                    getInfoRequest();
                    mTabLayout.setTabLayoutDataSet(new TabLayout.TabLayoutDataSet() {
                        @Override
                        public int numberOfTabs(TabLayout tabLayout) {
                            return mCategoryArr.size();
                        }

                        @Override
                        public void configureTabInfo(TabLayout tabLayout, TabLayout.TabInfo tabInfo, int index) {
                            tabInfo.setTitle(mCategoryArr.get(index).optString("name"));
                        }
                    });
                    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(int position, TabLayout tabLayout) {
                            // Switching tabs restarts at page 1 so the new category's results
                            // replace the old ones.
                            mPage = 1;
                            mIndex = position;
                            getInfoRequest();
                        }

                        @Override
                        public void onTabReselected(int position, TabLayout tabLayout) {

                        }

                        @Override
                        public void onTabUnselected(int position, TabLayout tabLayout) {

                        }
                    });
                }

                @Override
                public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                    super.onFail(task, jsonObject);
                    // The category request failed, so the page shows its failure state instead of
                    // a list.
                    setPageLoadFail(true);
                    setPageLoading(false);
                }
            };
            getGoodTypeTask.setShouldShowLoadingDialog(true);
            getGoodTypeTask.start();
        } else {
            getInfoRequest();
        }
    }

    /**
     * Builds the request from the current mPage, mKeyword, mFavID and mIndex, so callers set those
     * fields before calling.
     */
    void getInfoRequest() {
        GetGoodShareInfoTask task = new GetGoodShareInfoTask(mContext) {
            @Override
            public void getShareGoodInfosArrSuccess(ArrayList<GoodShareInfo> infos, int total, String logo) {
                setPageLoading(false);
                mTopLogo = logo;
                // Page 1 (a reload, tab change or search) clears the old rows. Later pages add to
                // them.
                if (mPage == 1) {
                    mInfosArr.clear();
                }
                mInfosArr.addAll(infos);
                // The adapter is created on the first success. It reads mInfosArr directly, so
                // after that only a refresh is needed.
                if (mAdpater == null) {
                    mAdpater = new GoodShareListAdapter(mContext);
                    mListView.setAdapter(mAdpater);
                } else {
                    mAdpater.notifyDataSetChanged();
                }
                // Passes true while fewer items are held than total reports. For example, 20 of 25
                // gives true and 25 of 25 gives false.
                mAdpater.loadMoreComplete(mInfosArr.size() < total ? true : false);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                super.onFail(task, jsonObject);
                setPageLoading(false);
                // A failed load-more steps mPage back so the next attempt asks for the same page
                // again. Any other failure shows the page failure state.
                if (mAdpater != null && mAdpater.isLoadingMore()) {
                    mPage--;
                    mAdpater.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        // Favourites mode sends the folder id as typeID with isFav true. Category mode sends the
        // selected tab's type_id, or an empty string if the category list is empty.
        task.isFav = !TextUtils.isEmpty(mFavID) ? true:false;
        task.typeID = !TextUtils.isEmpty(mFavID) ? mFavID : mCategoryArr.size() == 0 ? "" : mCategoryArr.get(mIndex).optString("type_id");
        task.setPage(mPage);
        task.keyWord = mKeyword;
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible only while the field holds text.
        mSearchButton.setVisibility(TextUtils.isEmpty(mEditText.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Renders mInfosArr as one section. Load-more is always enabled, and the list's end is decided
     * by loadMoreComplete.
     */
    class GoodShareListAdapter extends AbsListViewAdapter {

        public GoodShareListAdapter(Context context) {
            super(context);
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public void onLoadMore() {
            // onFail steps the page back if this request fails.
            mPage++;
            getInfoRequest();
        }

        @Override
        public int numberOfItemInSection(int index) {
            return mInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses recycled rows, and ViewHolder.get looks up child views within that row.
                convertView = LayoutInflater.from(GoodShareNewListFragment.this.mContext).inflate(R.layout.good_share_new_item_view, parent, false);
            }
            ImageView imageView = (ImageView)ViewHolder.get(convertView, R.id.good_image);
            // Uses a 5dp radius for the image and the tag backgrounds. The card container gets 8dp
            // below.
            int corner = SizeUtil.pxFormDip(5, GoodShareNewListFragment.this.mContext);
            CornerBorderDrawable bg = new CornerBorderDrawable();
            bg.setBackgroundColor(GoodShareNewListFragment.this.mContext.getResources().getColor(R.color.white));
            bg.setCornerRadius(SizeUtil.pxFormDip(8, GoodShareNewListFragment.this.mContext));
            bg.attatchView(ViewHolder.get(convertView, R.id.good_container));
            GoodShareInfo info = mInfosArr.get(position);
            // Shows the first product image if there is one, otherwise a fixed logo image.
            if (info.imagesArr.size() != 0) {
                ImageLoaderUtil.displayRoundImage(imageView, info.imagesArr.get(0), corner);
            } else {
                ImageLoaderUtil.displayRoundImage(imageView, "http://www.shop.example/public/xcxfiles/logo.png", corner);
            }
            LinearLayout hotContainer = (LinearLayout)ViewHolder.get(convertView, R.id.share_hot_container);
            CornerBorderDrawable hotBg = new CornerBorderDrawable();
            hotBg.setCornerRadius(0, corner, 0, corner);
            hotBg.setBackgroundColor(GoodShareNewListFragment.this.mContext.getResources().getColor(R.color.fff5e4_color));
            hotBg.attatchView(hotContainer);
            // The share count is shown only in category mode.
            hotContainer.setVisibility(!TextUtils.isEmpty(mFavID) ? View.GONE : View.VISIBLE);
            TextView shareHotText = (TextView)ViewHolder.get(convertView, R.id.share_hot);
            shareHotText.setText(info.shareHot);
            TextView goodName = (TextView)ViewHolder.get(convertView, R.id.good_name);
            goodName.setText(info.name);
            TextView shareEarn = (TextView)ViewHolder.get(convertView, R.id.share_earn);
            CornerBorderDrawable earnBg = new CornerBorderDrawable();
            earnBg.setCornerRadius(corner);
            earnBg.setBackgroundColor(GoodShareNewListFragment.this.mContext.getResources().getColor(R.color.fff5e4_color));
            earnBg.attatchView(shareEarn);
            shareEarn.setText("赚" + info.ratio);
            TextView priceText = (TextView)ViewHolder.get(convertView, R.id.price);
            priceText.setText("￥" + info.price);
            TextView shareButton = (TextView)ViewHolder.get(convertView, R.id.share_good);
            // The row position is stored on the button so the click handler reads it back rather
            // than relying on a captured value.
            shareButton.setTag(position);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodShareInfo info = mInfosArr.get((int)v.getTag());
                    // Set before any mini code request so the async callback and a later updateHot
                    // both target this row.
                    mGoodIndex = (int)v.getTag();
                    // With no mini code yet, the code is fetched first and stored on the item, so
                    // later shares of this row open the dialog at once.
                    if (TextUtils.isEmpty(info.miniCode)) {
                        showShareDialog(info.productID);
                    } else {
                        showShareDialog(info);
                    }
                }
            });
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Hands the product id, logo and the item itself to the detail page.
            GoodShareInfo info = mInfosArr.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("com.qianseit.EXTRA_VALUE", 2);
            bundle.putString("com.qianseit.EXTRA_ID", info.productID);
            bundle.putString("logo", mTopLogo);
            bundle.putParcelable("info", info);
            mGoodIndex = position;
            // Lets a "hot_refresh" broadcast sent while the detail page is showing add one to this
            // row's count.
            mAwaitHot = true;
            startActivity(GoodDetailFragment.class, bundle);
        }
    }

    public void receiveResult() {
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("hot_refresh");
        mBroadCastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the front clears the flag, so broadcasts arriving after the detail page
        // closes are ignored.
        mAwaitHot = false;
    }

    @Override
    public void onDestroy() {
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the broadcast's arrival matters, since the intent's contents are never read.
            if (mAwaitHot) {
                updateHot();
            }
        }
    };

    /**
     * Adds one to the share count of the item at mGoodIndex, for example "12" becomes "13", then
     * refreshes the rows. The count must be a decimal integer string because Integer.valueOf
     * parses it.
     */
    void updateHot() {
        GoodShareInfo info = mInfosArr.get(mGoodIndex);
        info.shareHot = String.valueOf(Integer.valueOf(info.shareHot).intValue() + 1);
        mAdpater.notifyDataSetChanged();
    }

    void showShareDialog(GoodShareInfo info) {
        // The dialog is built once and reused, and each call reconfigures it with the given item
        // and current logo. A successful share bumps the count of the row at mGoodIndex.
        if (mShareDialog == null) {
            mShareDialog = new GoodShareDialog(mContext, R.style.select_bottom_dialog);
            mShareDialog.mCallBack = new GoodShareDialog.SuccessCallBack() {
                @Override
                public void shareSuccess() {
                    updateHot();
                }
            };
        }
        mShareDialog.configureWithGoodInfo(info, mTopLogo);
        mShareDialog.show();
    }

    void showShareDialog(String productID) {
        // Fetches the mini code for the product, saves it on the item at mGoodIndex and then opens
        // the dialog with that item. On failure, the task shows the error message and no dialog
        // opens.
        GetGoodMiniCodeTask task = new GetGoodMiniCodeTask(mContext) {
            @Override
            public void getMiniCodeSuccess(String miniCode) {
                GoodShareInfo info = mInfosArr.get(mGoodIndex);
                info.miniCode = miniCode;
                showShareDialog(info);
            }
        };
        task.productID = productID;
        task.setShouldShowLoadingDialog(true);
        task.setShouldAlertErrorMsg(true);
        task.start();
    }
}
