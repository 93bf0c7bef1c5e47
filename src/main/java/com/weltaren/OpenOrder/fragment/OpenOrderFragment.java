/*
 * Shows a product-picking screen in one of two modes. Browse mode has a paged category column
 * beside a paged goods list, plus scan and code entry. Search mode opens with a keyword and hides
 * the category column. The first load runs the category, cart and goods requests together and only
 * then creates the two adapters. Later pages append to the shared lists, and a failed load-more
 * rolls back its page counter. Every add-to-cart success, and every cart broadcast, refetches the
 * cart, which refreshes mShopCarInfo, mShopCartInfosArr, any open cart dialog and the bottom bar.
 */
package com.weltaren.OpenOrder.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.OpenOrder.model.GoodCateInfo;
import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.OpenOrder.model.SpecValueInfo;
import com.weltaren.OpenOrder.view.ShopCartDialog;
import com.weltaren.OpenOrder.view.SpecValueDialog;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.weltaren.api.OpenOrder.GetBnCodeAddShopCarTask;
import com.weltaren.api.OpenOrder.GetGoodAddShopCarTask;
import com.weltaren.api.OpenOrder.GetGoodCateTask;
import com.weltaren.api.OpenOrder.GetGoodIDTask;
import com.weltaren.api.OpenOrder.GetGoodListTask;
import com.weltaren.api.OpenOrder.GetGoodSpecValueTask;
import com.weltaren.api.OpenOrder.GetShopCarInfoTask;
import com.weltaren.common.fragment.CaptureActivity;
import com.weltaren.share.fragment.BranchShareListFragment;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.http.MultiHttpAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One onClick serves the toolbar buttons and the plus icon of every goods row, dispatching on the
 * view id.
 */
public class OpenOrderFragment extends AppBaseFragment implements View.OnClickListener {

    /**
     * Category column, hidden in search mode.
     */
    ListView mLeftView;


    /**
     * Matched in onRequestPermissionsResult to tell the camera request apart from others.
     */
    public static final int REQUEST_PERMISSION_CODE = 110;

    /**
     * Page 1 responses clear these lists before adding, while later pages append to what is
     * already held.
     */
    ArrayList<GoodCateInfo> mCateInfosArr = new ArrayList<GoodCateInfo>();
    ArrayList<SelectGoodInfo> mGoodInfosArr = new ArrayList<SelectGoodInfo>();


    /**
     * Position of the chosen category; 0 makes the goods request use the fixed pair type "0" /
     * list "1" instead of reading the list entry.
     */
    int mCateIndex = 0;
    /**
     * Page counters start at 1, and the totals come from the server; for example, 20 goods held
     * against a total of 45 means more can be loaded.
     */
    int mCurPage = 1;
    int mGoodTotal = 0;
    int mCateTotal = 0;
    int mCatePage = 1;
    CateListAdapter mCateListAdapter;
    GoodListAdapter mGoodListAdapter;

    /**
     * Read once from the bundle in initialize and never changed afterwards.
     */
    Boolean mIsSearchPage = false;

    /**
     * Last cart response; null blocks order confirmation and makes the bottom bar show 0.00.
     */
    JSONObject mShopCarInfo;

    /**
     * Built lazily on the first cart-icon tap and then reused.
     */
    ShopCartDialog mShopCartDialog;

    TextView mQuantityView;
    TextView mTotalPrice;

    TextView mSelectCategoryNameView;

    EditText mGoodInputText;

    /**
     * Only seeds the input field; later searches read the field's current text instead.
     */
    String mKeyWord;

    ListView mGoodListView;


    public LocalBroadcastManager mBroadCastManager;
    /**
     * Cleared and refilled in place, never reassigned, so the reference given to the cart dialog
     * at construction stays this same list.
     */
    ArrayList<GoodItemInfo> mShopCartInfosArr = new ArrayList<>();

    /**
     * The mode flag and the keyword must be set before onReloadPage runs, because getGoodListTask
     * reads mIsSearchPage and the input field when it builds the request.
     */
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle("智慧购");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        setContentView(R.layout.open_order_content_view);

        mIsSearchPage = getExtraBooleanFromBundle("com.qianseit.EXTRA_DATA", false);
        mKeyWord = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        mGoodInputText = (EditText) findViewById(R.id.good_search_input);
        mLeftView = (ListView) findViewById(R.id.category_list_view);
        mSelectCategoryNameView = (TextView) findViewById(R.id.select_category_name);

        // Browse mode shows the scan button and hides the search button; search mode does the
        // reverse and also hides the category column and its title.
        if (!mIsSearchPage) {
            findViewById(R.id.search_good_view).setVisibility(View.GONE);
            findViewById(R.id.scan_good).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.search_good_view).setVisibility(View.VISIBLE);
            findViewById(R.id.scan_good).setVisibility(View.GONE);

            mGoodInputText.setText(mKeyWord);
            // Puts the cursor after the keyword; a null or empty keyword gives position 0.
            int selectionEnd = TextUtils.isEmpty(mKeyWord) ? 0 : mKeyWord.length();
            mGoodInputText.setSelection(selectionEnd);

            mLeftView.setVisibility(View.GONE);
            mSelectCategoryNameView.setVisibility(View.GONE);
        }

        mGoodInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; it returns true to consume
                // it, and any other action returns false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String keyWord = mGoodInputText.getText().toString();
                    // Empty input shows the field's hint as the alert and sends no request.
                    if (TextUtils.isEmpty(keyWord)) {
                        Run.alert(mContext, mGoodInputText.getHint());
                        return true;
                    }


                    // In search mode the same screen reloads page 1 with the current text.
                    if (mIsSearchPage) {
                        // 直接搜索
                        mCurPage = 1;
                        getGoodListTask().start();
                    } else {
                        // In browse mode, text with Chinese characters is taken as a name search
                        // and opens a new instance of this fragment in search mode; any other
                        // text, such as digits, is sent as a code to add straight to the cart.
                        if (StringUtil.isContainChinese(keyWord)) {
                            // 进入搜索状态
                            startActivity(AppBaseActivity.getIntentWithFragment(mContext, OpenOrderFragment.class)
                                    .putExtra("com.qianseit.EXTRA_VALUE", keyWord)
                                    .putExtra("com.qianseit.EXTRA_DATA", true));

                        } else {
                            bnCodeAddShopCar(keyWord);
                        }

                    }


                    return true;
                }
                return false;
            }
        });

        mLeftView.setDividerHeight(0);
        // Tapping the search button reruns page 1, like pressing the keyboard's search key.
        findViewById(R.id.search_good_view).setOnClickListener(this);


        mGoodListView = (ListView) findViewById(R.id.good_list_view);
        mQuantityView = (TextView) findViewById(R.id.shop_car_quantity);
        mTotalPrice = (TextView) findViewById(R.id.total_price);
        findViewById(R.id.shop_car_icon).setOnClickListener(this);
        // The quantity badge stays hidden until a cart response arrives and refreshBottomView
        // shows it.
        mQuantityView.setVisibility(View.GONE);
        findViewById(R.id.finish_select).setOnClickListener(this);

        findViewById(R.id.scan_good).setOnClickListener(this);
        findViewById(R.id.branch_share).setOnClickListener(this);

        onReloadPage();
        registerBroadCast();
    }

    /**
     * 解绑广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before registerBroadCast ran.
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mReceiver);
        }
    }

    /**
     * 注册广播
     */
    public void registerBroadCast() {
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // Both actions get the same handling, a cart refetch.
        intentFilter.addAction("shop_cart_refresh");
        intentFilter.addAction("shop_cart_refresh_coupon");
        mBroadCastManager.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 广播接收
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's action and extras are not read; any matching broadcast just reloads the
            // cart.
            getShopCarInfoTask().start();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.branch_share:
                startActivity(BranchShareListFragment.class);
                break;
            case R.id.good_plus:
                // The tag is set in GoodListAdapter.getViewForIndexPath. Goods with specs open the
                // spec picker first, and the others are added directly.
                SelectGoodInfo goodInfo = (SelectGoodInfo) v.getTag();
                if (goodInfo.isSpecValue) {
                    getGoodSpecValueRequest(goodInfo.goodID, goodInfo);

                } else {
                    goodAddShopCar(goodInfo);
                }
                break;
            case R.id.finish_select:
                if (mShopCarInfo == null) {
                    Run.alert(mContext, "购物车为空");
                    return;
                }
                startActivity(ConfirmOrderSubmitFragment.class);
                break;
            case R.id.shop_car_icon:

                if (mShopCartDialog == null) {

                    // The sums and member info are taken as they stand at the first tap, with
                    // "0.00" and "" when there is no cart yet; later cart changes reach the dialog
                    // through updateInfosArr in getShopCarInfoTask.
                    mShopCartDialog = new ShopCartDialog(mContext, R.style.select_bottom_dialog, mShopCartInfosArr, mShopCarInfo != null ? mShopCarInfo.optString("sums") : "0.00", mShopCarInfo == null ? "" : mShopCarInfo.optString("member_info"));
                }
                mShopCartDialog.show();
                break;
            case R.id.scan_good:
                // The camera permission is checked on every tap. When it is missing, scanning
                // starts only from the permission callback.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
                } else {
                    // open camera
                    startCaptureActivityForResult();
                }
                break;
            case R.id.search_good_view:
                mCurPage = 1;
                getGoodListTask().start();
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty grantResults array, as from a cancelled request, counts as denied.
            boolean getPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (getPermission) {
                // open camera
                startCaptureActivityForResult();
            } else {
                Run.alert(mContext, "需要获取摄像头权限");
            }
        }
    }

    /**
     * Matched in onActivityResult to pick out the scan result.
     */
    private static final int REQUEST_CODE_FOR_QRCODE = 1002;

    private void startCaptureActivityForResult() {
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_QRCODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are dropped before the request code is even checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FOR_QRCODE:
                // 扫码结果加入购物车
                bnCodeAddShopCar(data.getStringExtra("com.qianseit.EXTRA_ID"));
                break;
        }
    }


    /**
     * Adds to the cart the good matching a typed or scanned code. Errors are alerted and a loading
     * dialog shows, and success alerts then refetches the cart. The Boolean result is not
     * examined.
     */
    void bnCodeAddShopCar(String bnCode) {
        GetBnCodeAddShopCarTask task = new GetBnCodeAddShopCarTask(mContext) {
            @Override
            public void addBnCodeGoodResult(Boolean aBoolean) {
                Run.alert(mContext, "加入购物车成功");
                getShopCarInfoTask().start();
            }
        };
        task.bnCode = bnCode;

        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * Sends the row's good, product and store values, with the same alert, loading and
     * cart-refetch behaviour as bnCodeAddShopCar.
     */
    void goodAddShopCar(SelectGoodInfo selectGoodInfo) {
        GetGoodAddShopCarTask task = new GetGoodAddShopCarTask(mContext) {
            @Override
            public void goodAddShopCartResult(Boolean aBoolean) {
                Run.alert(mContext, "加入购物车成功");
                getShopCarInfoTask().start();
            }
        };
        task.goodID = selectGoodInfo.goodID;
        task.productID = selectGoodInfo.productID;
        task.store = selectGoodInfo.store;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * Fetches the spec values of a good and, if any come back, opens the spec dialog with the
     * row's name and image. An empty list shows nothing. The dialog's success callback refetches
     * the cart.
     */
    void getGoodSpecValueRequest(String goodID, SelectGoodInfo selectInfo) {
        GetGoodSpecValueTask task = new GetGoodSpecValueTask(mContext) {
            @Override
            public void getSpecValueInfosArrSuccess(ArrayList<SpecValueInfo> arr) {
                if (arr.size() > 0) {
                    SpecValueDialog mSpecValueSelectDialog = new SpecValueDialog(mContext, R.style.select_bottom_dialog, arr, selectInfo.name, selectInfo.imageURL);
                    mSpecValueSelectDialog.mAddGoodCallBack = new SpecValueDialog.AddGoodInterface() {
                        @Override
                        public void addGoodSuccess() {
                            getShopCarInfoTask().start();
                        }
                    };
                    mSpecValueSelectDialog.show();
                }
            }
        };
        task.goodID = goodID;
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * 重新加载数据
     */
    @Override
    protected void onReloadPage() {


        MultiHttpAsyncTask multiTask = new MultiHttpAsyncTask() {
            @Override
            public void onAllTaskComplete(boolean hasFail) {
                setPageLoading(false);
                if (hasFail) {
                    setPageLoadFail(true);
                } else {
                    if (mCateListAdapter == null) {
                        mCateListAdapter = new CateListAdapter(mContext);
                        mLeftView.setAdapter(mCateListAdapter);
                    } else {
                        mCateListAdapter.notifyDataSetChanged();
                    }

                    if (mGoodListAdapter == null) {
                        mGoodListAdapter = new GoodListAdapter(mContext);
                        mGoodListView.setAdapter(mGoodListAdapter);
                    } else {
                        mGoodListAdapter.notifyDataSetChanged();
                    }
                    // 有更多数据
                    mCateListAdapter.loadMoreComplete(mCateInfosArr.size() < mCateTotal);
                    mGoodListAdapter.loadMoreComplete(mGoodInfosArr.size() < mGoodTotal);


                }
            }
        };
        // Tasks are added via getTask so that the multi-task starts them, instead of calling start
        // on each.
        multiTask.addTask(getGoodCateTask().getTask());
        multiTask.addTask(getShopCarInfoTask().getTask());
        multiTask.addTask(getGoodListTask().getTask());
        multiTask.startConcurrently();
        setPageLoading(true);
    }

    /**
     * Builds a category request for the current mCatePage; the counter must already be advanced
     * before this is called.
     */
    GetGoodCateTask getGoodCateTask() {
        GetGoodCateTask getGoodCateTask = new GetGoodCateTask(mContext) {
            @Override
            public void getGoodCateInfosArrSuccess(ArrayList<GoodCateInfo> arr, int total) {
                // Page 1 replaces the list, so a reload does not duplicate categories.
                if (mCatePage == 1) {
                    mCateInfosArr.clear();
                }
                mCateTotal = total;
                mCateInfosArr.addAll(arr);
                if (mCateListAdapter != null) {
                    mCateListAdapter.notifyDataSetChanged();
                    mCateListAdapter.loadMoreComplete(mCateInfosArr.size() < mCateTotal);
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject response) {
                super.onFail(task, response);

                // A failed load-more undoes the increment from onLoadMore, so the next attempt
                // asks for the same page; for example, page 2 becomes 3, fails and goes back to 2.
                // The adapter is null during the first load, so nothing rolls back then.
                if (mCateListAdapter != null && mCateListAdapter.isLoadingMore()) {
                    mCatePage--;
                    mCateListAdapter.loadMoreComplete(true);
                }
            }
        };
        getGoodCateTask.setPage(mCatePage);
        return getGoodCateTask;
    }

    /**
     * Builds a new cart request on each call. A success stores the response even when null,
     * rebuilds mShopCartInfosArr from its "list" array, and refreshes the open dialog and the
     * bottom bar.
     */
    GetShopCarInfoTask getShopCarInfoTask() {
        return new GetShopCarInfoTask(mContext) {
            @Override
            public void getShopCarInfoSuccess(JSONObject response) {
                mShopCarInfo = response;

                mShopCartInfosArr.clear();
                if (response != null) {
                    mShopCartInfosArr.addAll(GoodItemInfo.parseGoodItemInfosArrBy(response.optJSONArray("list")));
                }

                if (mShopCartDialog != null) {
                    // Only a dialog that has already been created gets refreshed; otherwise it
                    // picks up the data when first built.
                    mShopCartDialog.updateInfosArr(response);
                }

                refreshBottomView();
            }
        };
    }

    /**
     * Builds a goods request for the current mCurPage, with the same page-1 replace, append and
     * rollback rules as the category request.
     */
    GetGoodListTask getGoodListTask() {
        GetGoodListTask getGoodListTask = new GetGoodListTask(mContext) {
            @Override
            public void getSelectGoodInfosArrSuccess(ArrayList<SelectGoodInfo> arr, int total) {
                if (mCurPage == 1) {
                    mGoodInfosArr.clear();
                }
                mGoodTotal = total;
                mGoodInfosArr.addAll(arr);

                if (mGoodListAdapter != null) {
                    mGoodListAdapter.notifyDataSetChanged();
                    mGoodListAdapter.loadMoreComplete(mGoodInfosArr.size() < mGoodTotal);
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject response) {
                super.onFail(task, response);

                if (mGoodListAdapter != null && mGoodListAdapter.isLoadingMore()) {
                    mCurPage--;
                    mGoodListAdapter.loadMoreComplete(true);
                }
            }
        };
        getGoodListTask.setPage(mCurPage);

        // Search mode sends the input field's text and clears both flags. Browse index 0 uses the
        // fixed pair type "0" / list "1", and any other index copies type, list and own flag from
        // that category; tapping position 3, for example, sends the values of entry 3.
        if (mIsSearchPage) {
            getGoodListTask.isRequireGood = false;
            getGoodListTask.isOwn = false;
            getGoodListTask.keyWord = mGoodInputText.getText().toString();
        } else {
            if (mCateIndex == 0) {
                getGoodListTask.typeID = "0";
                getGoodListTask.listID = "1";
                getGoodListTask.isOwn = false;

            } else {
                GoodCateInfo mSelectInfo = mCateInfosArr.get(mCateIndex);
                getGoodListTask.typeID = mSelectInfo.typeID;
                getGoodListTask.listID = mSelectInfo.listID;
                getGoodListTask.isOwn = mSelectInfo.isOwn;
            }
        }

        return getGoodListTask;
    }

    /**
     * Also writes the cart quantity into the logged-in user's carNumber, or "0" when there is no
     * cart.
     */
    void refreshBottomView() {

        ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
        if (mShopCarInfo == null) {
            mQuantityView.setVisibility(View.GONE);
            mTotalPrice.setText("0.00");
            userInfo.carNumber = "0";
        } else {
            mQuantityView.setVisibility(View.VISIBLE);
            mQuantityView.setText(mShopCarInfo.optString("quantity_sum"));
            // The currency sign is added only when a cart exists; the empty state shows plain
            // "0.00".
            mTotalPrice.setText("￥" + mShopCarInfo.optString("sums"));
            userInfo.carNumber = mShopCarInfo.optString("quantity_sum");

        }
    }

    /**
     * Opens the goods detail page with the product id plus an int of 1 and a true flag under the
     * value keys.
     */
    void showDetailDialog(String productID) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.qianseit.EXTRA_VALUE", 1);
        bundle.putBoolean("com.qianseit.EXTRA_EXTRA_VALUE", true);
        bundle.putString("com.qianseit.EXTRA_ID", productID);
        startActivity(GoodDetailFragment.class, bundle);
    }

    /**
     * Resolves a product id from a good id, then opens the detail page with it.
     */
    void getProductIDRequest(String goodID, SelectGoodInfo goodInfo) {
        GetGoodIDTask mGetGoodIDTask = new GetGoodIDTask(mContext) {
            @Override
            public void getProductIDSuccess(String productID) {
                showDetailDialog(productID);
            }
        };
        mGetGoodIDTask.setShouldShowLoadingDialog(true);
        mGetGoodIDTask.goodID = goodID;
        mGetGoodIDTask.start();
    }

    /**
     * Rows come from mGoodInfosArr, and whether more can load is set through loadMoreComplete by
     * the request callbacks.
     */
    class GoodListAdapter extends AbsListViewAdapter {

        public GoodListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mGoodInfosArr.size();
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before the task is built because getGoodListTask reads mCurPage
            // at build time.
            mCurPage++;
            getGoodListTask().start();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyImageView().setImageResource(R.drawable.empty_list);
            getEmptyTextView().setText("暂无商品数据");
            getEmptyView().setBackgroundColor(getColor(R.color.white));
            return true;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {

            View view = convertView;

            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.open_order_good_add_view, parent, false);
            }
            // Goods are looked up by position, the same index onItemClick uses.
            SelectGoodInfo goodInfo = mGoodInfosArr.get(position);
            // The plus icon carries the row's good as its tag and routes clicks to the fragment's
            // onClick good_plus case.
            ImageView imageView = (ImageView) ViewHolder.get(view, R.id.good_plus);
            imageView.setTag(goodInfo);
            imageView.setOnClickListener(OpenOrderFragment.this);
            ImageLoaderUtil.displayImage((ImageView) ViewHolder.get(view, R.id.good_image), goodInfo.imageURL);
            ((TextView) ViewHolder.get(view, R.id.good_name)).setText(goodInfo.name);
            ((TextView) ViewHolder.get(view, R.id.price)).setText("￥" + goodInfo.singlePrice);

            // Minus and quantity controls are hidden, so rows here only add goods.
            ViewHolder.get(view, R.id.good_minus).setVisibility(View.GONE);
            ViewHolder.get(view, R.id.good_quantity_action).setVisibility(View.GONE);

            return view;
        }

        @Override
        public void onItemClick(int position, int section) {
            SelectGoodInfo goodInfo = mGoodInfosArr.get(position);
            // When the row has no product id, one is fetched first; otherwise the detail page
            // opens at once.
            if (TextUtils.isEmpty(goodInfo.productID)) {
                getProductIDRequest(goodInfo.goodID, goodInfo);
            } else {
                showDetailDialog(goodInfo.productID);
            }
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }
    }

    class CateListAdapter extends AbsListViewAdapter {

        public CateListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mCateInfosArr.size();
        }

        /**
         * Same pattern as the goods list: advance mCatePage, then build, and onFail rolls back the
         * increment.
         */
        @Override
        public void onLoadMore() {
            mCatePage++;
            getGoodCateTask().start();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.category_item_view, parent, false);
            }
            TextView textView = (TextView) ViewHolder.get(view, R.id.good_category_value);
            GoodCateInfo cateInfo = mCateInfosArr.get(position);
            textView.setText(cateInfo.name);

            View containerView = (View) ViewHolder.get(view, R.id.container_view);
            ImageView imageView = (ImageView) ViewHolder.get(view, R.id.hot_icon);

            // 热门分类显示标识
            imageView.setVisibility(cateInfo.typeID.equals("0") && cateInfo.listID.equals("1") ? View.VISIBLE : View.GONE);


            // Selected rows get a highlight color, size 16 instead of 14, fake bold text and a
            // white background.
            textView.setTextColor(mContext.getResources().getColor(cateInfo.isSelect ? R.color.default_scanner_bgcolor : R.color.color_666));
            textView.setTextSize(cateInfo.isSelect ? 16 : 14);
            textView.getPaint().setFakeBoldText(cateInfo.isSelect);
            containerView.setBackgroundColor(getColor(cateInfo.isSelect ? R.color.white : R.color.fragment_gray_background));
            return view;
        }

        @Override
        public void onItemClick(int position, int section) {

            // mCateIndex must be set before getGoodListTask runs, since that method reads it. The
            // loop leaves only the tapped entry selected.
            mCateIndex = position;
            for (int i = 0, size = mCateInfosArr.size(); i < size; i++) {
                mCateInfosArr.get(i).isSelect = (i == position);
            }
            mCateListAdapter.notifyDataSetChanged();

            // A new category restarts goods paging at page 1, so the result replaces the list; a
            // loading dialog is shown because no page-level loading is active here.
            mCurPage = 1;
            mSelectCategoryNameView.setText(mCateInfosArr.get(mCateIndex).name);
            GetGoodListTask task = getGoodListTask();
            task.setShouldShowLoadingDialog(true);

            task.start();
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }
    }
}
