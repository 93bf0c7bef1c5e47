/*
 * Lets the user pick goods and quantities from a paged product list that can be searched, sorted,
 * filtered by category or looked up by a scanned code, then hands the picks back. Two lists are
 * kept in step by bnCode: mListInfosArr holds the rows on screen with string quantities in
 * quantityValue, and mInfosArr holds the chosen goods with quantity and price. The int mode read
 * from the bundle picks the title, the startup path and how saving works: either returning the
 * list as the activity result, or sending it through a request task followed by a local broadcast.
 * Every list request reads mCurPage, mKeyword, mCateInfo and mSortInfo, and any new query resets
 * the page to 1 so its result replaces the list. HaveSelectGoodView shows the chosen goods and
 * calls back so the rows stay in step with edits made there.
 */
package com.weltaren.Require.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.CustomCategory.api.CategoryAddGoodTask;
import com.weltaren.CustomCategory.model.CustomCategoryInfo;
import com.weltaren.Inventory.api.GetInventoryItemTask;
import com.weltaren.OpenOrder.model.GoodCateInfo;
import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.R;
import com.weltaren.Require.api.GetCommitSaveRequireGoodTask;
import com.weltaren.Require.api.GetSearchRequireGoodTask;
import com.weltaren.Require.model.GoodSortCategoryInfo;
import com.weltaren.Require.model.RequireGoodInfo;
import com.weltaren.Require.view.CategoryTypeDropView;
import com.weltaren.Require.view.HaveSelectGoodView;
import com.weltaren.Require.view.SortTypeDropView;
import com.weltaren.Run;
import com.weltaren.api.Access.CommitSaveGoodTask;
import com.weltaren.api.OpenOrder.GetGoodListTask;
import com.weltaren.common.fragment.CaptureActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequireAddEditGoodFragment extends AppBaseFragment implements View.OnClickListener{
    /**
     * Mode values compared with mType, which comes from the bundle; they decide the title, the
     * startup path and the branch taken by saveAction.
     */
    public static final int REQUIRE_GOOD = 0;//要货
    public static final int INVENTORY_GOOD = 1;//盘点
    public static final int GET_GOOD = 2;//收货
    public static final int PRE_PRUCHASE_GOOD = 3;//采购
    public static final int RECHARGE_LIMIT_GOOD = 4;//充值
    public static final int CATEGORY_ADD_GOOD = 5;//添加商品
    /**
     * Passed with the camera permission request and matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_CODE = 110;
    TextView mTotalGoodView;
    TextView mSortTypeTextView;
    TextView mCategoryTextView;
    TextView mSelectCountView;
    LinearLayout mSortCategoryView;
    /**
     * Chosen goods, seeded from the bundle, handed to HaveSelectGoodView's constructor and sent by
     * every save path; entries are matched to rows by bnCode.
     */
    ArrayList<RequireGoodInfo> mInfosArr = new ArrayList<>();
    /**
     * Rows of every result page loaded so far; later pages are appended and a page-1 result clears
     * it first.
     */
    ArrayList<SelectGoodInfo> mListInfosArr = new ArrayList<>();
    ListView mListView;
    int mType;
    EditText mInputText;
    SortTypeDropView mSortTypeView;
    CategoryTypeDropView mCategoryTypeView;
    private PopupWindow mSortTypePop,mCategoryTypePop;
    /**
     * Category, sort and keyword filters sent with each list request; each stays null until the
     * user picks or searches.
     */
    GoodCateInfo mCateInfo;
    GoodSortCategoryInfo mSortInfo;
    /**
     * Id from the bundle, used as copyID when saving, listID when loading inventory items and
     * cateID when adding to a category.
     */
    String mCopyID;
    String mKeyword;
    RequireGoodAddEditAdapter mAdapter;
    HaveSelectGoodView mHaveSelectView;
    /**
     * One-based page of the next list request; new queries set it to 1, onLoadMore raises it and a
     * failed load-more lowers it again.
     */
    int mCurPage = 1;
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.require_good_add_edit_content_view);
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });
        mSortCategoryView = findViewById(R.id.sort_view);
        TextView cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        mSortTypeTextView = findViewById(R.id.good_sort);
        mSortTypeTextView.setOnClickListener(this);
        mCategoryTextView = findViewById(R.id.all_category);
        mCategoryTextView.setOnClickListener(this);
        mSelectCountView = findViewById(R.id.select_good_count);
        mSelectCountView.setOnClickListener(this);
        mType = getExtraIntFromBundle("com.qianseit.EXTRA_EXTRA_VALUE");
        mTotalGoodView = findViewById(R.id.total_quantity);
        // Mode values outside 0 to 5 match no case and leave the title unset.
        switch (mType) {
            case CATEGORY_ADD_GOOD:
                getNavigationBar().setTitle("添加商品");
                break;
            case REQUIRE_GOOD:
                getNavigationBar().setTitle("编辑商品");
                break;
            case RECHARGE_LIMIT_GOOD:
                getNavigationBar().setTitle("限定商品");
                break;
            case PRE_PRUCHASE_GOOD:
                getNavigationBar().setTitle("采购商品");
                break;
            case GET_GOOD:
                getNavigationBar().setTitle("存货");
                break;
            case INVENTORY_GOOD:
                getNavigationBar().setTitle("盘点加入");
                break;
        }
        View searchContainerView = findViewById(R.id.search_container);
        // Gives the search box a filled background with an 18dp corner radius, converted to pixels
        // for this context.
        CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
        cornerBorderDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(18,mContext));
        cornerBorderDrawable.attachView(searchContainerView);

        findViewById(R.id.scan_good).setOnClickListener(this);
        mCopyID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mInputText = findViewById(R.id.good_bn_input);
        // Only the keyboard search action runs a query: the field text becomes the keyword and the
        // page goes back to 1 so the result replaces the list; other actions return false and keep
        // their default handling.
        mInputText.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mInputText.getText().toString();
                    mKeyword = keyword;
                    mCurPage = 1;
                    getGoodInfoRequest();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.finish).setOnClickListener(this);
        mListView = findViewById(R.id.good_list_view);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        // The bundle must carry this list, because ArrayList.addAll throws on null.
        ArrayList<RequireGoodInfo> items = getBundle().getParcelableArrayList("com.qianseit.EXTRA_VALUE");
        mInfosArr.addAll(items);
        // The five non-inventory modes show the chosen count, turn on the page loader, ask for
        // page 1 and build the chosen-goods dialog right away. Inventory mode goes through
        // onReloadPage, which first loads the saved inventory items for mCopyID and only then does
        // those steps, so until that load succeeds mHaveSelectView is null there.
        switch (mType) {
            case PRE_PRUCHASE_GOOD:
            case CATEGORY_ADD_GOOD:
            case REQUIRE_GOOD:{
                updateSelect();
                setPageLoading(true);
                getGoodInfoRequest();
                initHaveSelectView();
            }
            break;
            case RECHARGE_LIMIT_GOOD:
            case GET_GOOD:
                updateSelect();
                setPageLoading(true);
                getGoodInfoRequest();
                initHaveSelectView();
                break;
            case INVENTORY_GOOD: {
                onReloadPage();
            }
        }
        // The adapter is created after the first request has been started; the success handler in
        // getGoodInfoRequest checks mAdapter for null before using it.
        mAdapter = new RequireGoodAddEditAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Builds the chosen-goods dialog from the current mInfosArr and mode, and wires its callbacks
     * so edits there reach the rows: save runs saveAction, clear empties the shown quantities,
     * minusZero resets the row of a good that dropped out, and refreshGoodQuantity copies
     * quantities back into the rows.
     */
    void initHaveSelectView() {
        mHaveSelectView = new HaveSelectGoodView(mContext, R.style.select_bottom_dialog, mInfosArr,mType);
        mHaveSelectView.mCallBack = new HaveSelectGoodView.ActionCallBack() {
            @Override
            public void cancelTap() {

            }

            @Override
            public void saveTap() {
                saveAction();
            }

            @Override
            public void clear() {
                // Clears only the rows loaded so far; rows from later pages get their quantities
                // from haveSelectChangeList as they arrive.
                for (int i = 0; i < mListInfosArr.size(); i++) {
                    SelectGoodInfo info = mListInfosArr.get(i);
                    info.quantityValue = "";
                }
                mAdapter.notifyDataSetChanged();
                updateSelect();
            }

            @Override
            public void minusZero(String bnCode) {
                haveSelectRemoveList(bnCode);
                updateSelect();
            }

            @Override
            public void refreshGoodQuantity() {
                // Copies every chosen quantity into its matching row before redrawing, so changes
                // made in the dialog appear in the list.
                haveSelectChangeList(mListInfosArr);
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Shows the number of entries in mInfosArr, not the sum of their quantities; two goods with
     * quantities 3 and 5 give a count of 2.
     */
    void updateSelect() {
        StringBuilder sb = new StringBuilder("共选择");
        sb.append(mInfosArr.size()).append("种商品");
        mSelectCountView.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:{
                back();
            }
            break;
            case R.id.good_sort:{
                // Tapping the sort label while its popup shows closes it; otherwise the popup is
                // shown.
                if (mSortTypePop != null && mSortTypePop.isShowing()) {
                    mSortTypePop.dismiss();
                }
                else{
                    // The sort view and its popup are built once on first use and reused after
                    // that.
                    if (mSortTypeView == null) {
                        mSortTypeView = new SortTypeDropView(mContext);
                        mSortTypeView.mCallBack = new SortTypeDropView.SelectCallBack() {
                            @Override
                            public void selectSort(GoodSortCategoryInfo goodSortCategoryInfo) {
                                mSortTypePop.dismiss();
                                mSortTypeTextView.setText(goodSortCategoryInfo.name);
                                mSortInfo = goodSortCategoryInfo;
                                mCurPage = 1;
                                getGoodInfoRequest();
                            }
                        };
                        // Outside touches are turned off below, so a tap on the blank part of the
                        // drop view is what closes the popup.
                        mSortTypeView.mBlankView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSortTypePop.dismiss();
                            }
                        });
                        // Full width, wrapping the content height and focusable, so it takes key
                        // and touch input while shown.
                        mSortTypePop = new PopupWindow(mSortTypeView,LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,true);
                        ColorDrawable pwBackground = new ColorDrawable(Color.TRANSPARENT);
                        mSortTypePop.setBackgroundDrawable(pwBackground);
                        // Each setSoftInputMode call sets the whole mode, so the value left in
                        // effect is the second one.
                        mSortTypePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        mSortTypePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                        mSortTypePop.setAnimationStyle(R.style.dropDownAnimate);
                        mSortTypePop.setTouchable(true);
                        mSortTypePop.setOutsideTouchable(false);
                    }
                    // Anchored under the sort and category bar.
                    mSortTypePop.showAsDropDown(mSortCategoryView);
                }
            }
            break;
            case R.id.all_category:{
                // Same toggle as the sort popup; here the lazy build is keyed on the popup being
                // null.
                if (mCategoryTypePop != null && mCategoryTypePop.isShowing()) {
                    mCategoryTypePop.dismiss();
                }
                else{
                    if (mCategoryTypePop == null) {
                        mCategoryTypeView = new CategoryTypeDropView(mContext,false);
                        mCategoryTypeView.mCallBack = new CategoryTypeDropView.SelectCallBack() {
                            @Override
                            public void selectCategory(GoodCateInfo goodCateInfo) {
                                mCategoryTypePop.dismiss();
                                mCategoryTextView.setText(goodCateInfo.name);
                                mCateInfo = goodCateInfo;
                                mCurPage = 1;
                                getGoodInfoRequest();
                            }

                            @Override
                            public void selectSelfCategory(CustomCategoryInfo info) {

                            }
                        };
                        mCategoryTypeView.mBlankView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCategoryTypePop.dismiss();
                            }
                        });
                        mCategoryTypePop = new PopupWindow(mCategoryTypeView,LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,true);
                        ColorDrawable pwBackground = new ColorDrawable(Color.TRANSPARENT);
                        mCategoryTypePop.setBackgroundDrawable(pwBackground);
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
            case R.id.select_good_count:{
                // Needs mHaveSelectView, which inventory mode only has after its items have
                // loaded.
                mHaveSelectView.show();
            }
            break;
            case R.id.scan_good:{
                // Without camera permission the scanner is not opened directly; the request result
                // comes back in onRequestPermissionsResult, which opens it on grant.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},REQUEST_PERMISSION_CODE);
                } else {
                    startCaptureActivityForResult();
                }
            }
            break;
            case R.id.finish:{
                saveAction();
            }
            break;
            default:
                break;
        }
    }
    /**
     * Saving differs by mode. Purchase and recharge modes return mInfosArr to the caller and
     * finish; require and inventory modes go through saveGood; get-goods and category-add modes
     * send a request, clear the dialog and broadcast a refresh while the screen stays open.
     */
    void saveAction(){
        switch (mType) {
            case PRE_PRUCHASE_GOOD:
            case RECHARGE_LIMIT_GOOD: {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", mInfosArr);
                // -1 equals Activity.RESULT_OK; the list goes back under the same key it arrived
                // with.
                mActivity.setResult(-1,intent);
                mActivity.finish();
            }
            break;
            case REQUIRE_GOOD:
            case INVENTORY_GOOD:
            {
                saveGood();
            }
            break;
            case GET_GOOD:{
                CommitSaveGoodTask requireHttpRequest = new CommitSaveGoodTask(mContext) {
                    @Override
                    public void saveGoodResult(Boolean success) {
                        Run.alert(mContext,"存货成功");
                        Intent intent = new Intent();
                        intent.setAction("need_refresh");
                        mHaveSelectView.successClear();
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                };
                requireHttpRequest.infosArr = mInfosArr;
                requireHttpRequest.setShouldAlertErrorMsg(true);
                requireHttpRequest.setShouldShowLoadingDialog(true);
                requireHttpRequest.start();
            }
            break;
            case CATEGORY_ADD_GOOD:{
                // An empty selection is refused before any request is made.
                if (mInfosArr.size() == 0) {
                    Run.alert(mContext,"请添加商品");
                    return;
                }
                CategoryAddGoodTask addCategoryTask = new CategoryAddGoodTask(mContext) {
                    @Override
                    public void addCategoryResult(Boolean success) {
                        Run.alert(mContext,"添加成功");
                        Intent intent = new Intent();
                        intent.setAction("categoryRefresh");
                        mHaveSelectView.successClear();
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                };
                // mCopyID serves here as the category the goods are added to.
                addCategoryTask.cateID = mCopyID;
                addCategoryTask.infosArr = mInfosArr;
                addCategoryTask.setShouldAlertErrorMsg(true);
                addCategoryTask.setShouldShowLoadingDialog(true);
                addCategoryTask.start();
            }
            break;
        }
    }
    /**
     * Sends the chosen goods with mCopyID and the mode; the task shows the loading dialog and
     * error alerts. On success it alerts, broadcasts inventoryRefresh in inventory mode only, then
     * closes the activity with RESULT_OK and no data.
     */
    void saveGood() {
        GetCommitSaveRequireGoodTask requireHttpRequest = new GetCommitSaveRequireGoodTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject object) {
                Run.alert(mContext,"保存成功");
                if (mType == INVENTORY_GOOD) {
                    Intent intent = new Intent();
                    intent.setAction("inventoryRefresh");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
                mActivity.setResult(-1,null);
                mActivity.finish();
            }
        };
        requireHttpRequest.infosArr = mInfosArr;
        requireHttpRequest.copyID = mCopyID;
        requireHttpRequest.type = mType;
        requireHttpRequest.setShouldAlertErrorMsg(true);
        requireHttpRequest.setShouldShowLoadingDialog(true);
        requireHttpRequest.start();
    }


    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        GetInventoryItemTask getInventoryItemTask = new GetInventoryItemTask(mContext) {
            @Override
            public void getInventoryItemInfosArr(ArrayList<RequireGoodInfo> infosArr) {
                // Order matters: mInfosArr is filled before the dialog is built from it and before
                // page 1 is asked for, so haveSelectChangeList can copy these quantities into the
                // arriving rows.
                mInfosArr.addAll(infosArr);
                initHaveSelectView();
                updateSelect();
                getGoodInfoRequest();
            }

            @Override
            public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject object) {
                super.onFail(httpJsonAsyncTask, object);
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        getInventoryItemTask.listID = mCopyID;
        getInventoryItemTask.start();
    }


    /**
     * Request code 1001 is matched in onActivityResult, where the scanned code becomes the
     * keyword.
     */
    private void startCaptureActivityForResult(){
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        startActivityForResult(intent, 1001);
    }

    /**
     * Single-section adapter with one row per entry of mListInfosArr; each row shows the good and
     * its quantity and price controls, writes edits into that row's SelectGoodInfo and passes them
     * on to mInfosArr.
     */
    class RequireGoodAddEditAdapter extends AbsListViewAdapter{
        public RequireGoodAddEditAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mListInfosArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View reuseView, ViewGroup parent) {
            // A new row view is inflated only when there is no recycled one.
            if (reuseView == null) {
                reuseView = LayoutInflater.from(mContext).inflate(R.layout.current_order_good_item_view,parent,false);
            }
            SelectGoodInfo info = mListInfosArr.get(position);
            ImageView goodImageView = ViewHolder.get(reuseView,R.id.good_image);
            ImageLoaderUtil.displayImage(goodImageView,info.imageURL);
            TextView goodNameView = ViewHolder.get(reuseView,R.id.good_name);
            goodNameView.getPaint().setFakeBoldText(true);
            goodNameView.setText(info.name);

            TextView codeView = ViewHolder.get(reuseView,R.id.bn_code);
            codeView.setVisibility(View.VISIBLE);

            TextView priceView = ViewHolder.get(reuseView,R.id.price);

            priceView.setText("￥" + info.singlePrice);
            codeView.setText(info.bnCode);
            TextView mGoodQuantityView = ViewHolder.get(reuseView,R.id.good_quantity);
            // Hides the plain quantity label and shows the action view holding the editable field
            // and the plus and minus buttons.
            mGoodQuantityView.setVisibility(View.GONE);
            ViewHolder.get(reuseView,R.id.good_quantity_action_view).setVisibility(View.VISIBLE);

            EditText mGoodQuantityInputView = ViewHolder.get(reuseView,R.id.good_quantity_action);
            mGoodQuantityInputView.getPaint().setFakeBoldText(true);
            // drop the watcher bound to the row this view showed before
            Object oldQuantityWatcher = mGoodQuantityInputView.getTag(R.id.good_quantity_action);
            if (oldQuantityWatcher instanceof TextWatcher) {
                mGoodQuantityInputView.removeTextChangedListener((TextWatcher) oldQuantityWatcher);
            }
            // isChange is true only while the adapter writes the text itself, so watchers ignore
            // that write; it is one flag on the adapter shared by all rows.
            isChange = true;
            mGoodQuantityInputView.setText(info.quantityValue);
            isChange = false;
            TextWatcher quantityWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only non-empty text other than "0" typed by the user is kept, so clearing
                    // the field or typing 0 leaves the stored quantity as it was. The null call
                    // then copies every shown row's quantity into the chosen good with the same
                    // bnCode; for example typing 5 over 3 sets both quantityValue and the chosen
                    // quantity to "5". Rows not yet chosen are not added by this path.
                    if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals("0") && !isChange) {
                        info.quantityValue = s.toString();
                        listChangeHaveSelect(null,false);
                    }
                }
            };
            mGoodQuantityInputView.addTextChangedListener(quantityWatcher);
            // The tag keeps the watcher so the next binding of this recycled view can find and
            // remove it.
            mGoodQuantityInputView.setTag(R.id.good_quantity_action, quantityWatcher);
            // Pressing the keyboard action redraws the whole list so visibility follows the new
            // quantity, then drops focus and hides the keyboard; returning false keeps the default
            // action.
            mGoodQuantityInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    mAdapter.notifyDataSetChanged();
                    mGoodQuantityInputView.clearFocus();
                    hideKeyboard();
                    return false;
                }
            });
            // In purchase mode a row shows its listed price until it has a quantity, then an
            // editable price instead.
            if (mType == PRE_PRUCHASE_GOOD) {
                priceView.setVisibility(TextUtils.isEmpty(info.quantityValue) ? View.VISIBLE : View.GONE);
                ViewHolder.get(reuseView,R.id.single_price_edit).setVisibility(TextUtils.isEmpty(info.quantityValue) ? View.GONE : View.VISIBLE);
            }
            EditText singlePriceInputView = ViewHolder.get(reuseView,R.id.single_price_input);
            // drop the watcher bound to the row this view showed before
            Object oldPriceWatcher = singlePriceInputView.getTag(R.id.single_price_input);
            if (oldPriceWatcher instanceof TextWatcher) {
                singlePriceInputView.removeTextChangedListener((TextWatcher) oldPriceWatcher);
            }
            // Same guard as isChange, for the price field.
            isPriceChange = true;
            singlePriceInputView.setText(info.editPrice);
            isPriceChange = false;
            TextWatcher priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied field stores "0.00" and passes it on even during the adapter's
                    // own write; non-empty text is passed on only when typed by the user. Clearing
                    // the price of a chosen good therefore sets its price to "0.00" and refreshes
                    // the dialog.
                    if (TextUtils.isEmpty(s.toString())) {
                        info.editPrice = "0.00";
                        listChangeHaveSelectPrice(info.bnCode,info.editPrice);
                    } else {
                        if (!isPriceChange) {
                            info.editPrice = s.toString();
                            listChangeHaveSelectPrice(info.bnCode,info.editPrice);
                        }
                    }
                }
            };
            singlePriceInputView.addTextChangedListener(priceWatcher);
            singlePriceInputView.setTag(R.id.single_price_input, priceWatcher);
            singlePriceInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    singlePriceInputView.clearFocus();
                    hideKeyboard();
                    return false;
                }
            });
            // The quantity field and minus button are hidden but keep their space until the row
            // has a quantity.
            ImageView plusView = ViewHolder.get(reuseView,R.id.good_plus);
            ImageView minusView = ViewHolder.get(reuseView,R.id.good_minus);
            mGoodQuantityInputView.setVisibility(TextUtils.isEmpty(info.quantityValue) ? View.INVISIBLE : View.VISIBLE);
            minusView.setVisibility(TextUtils.isEmpty(info.quantityValue) ? View.INVISIBLE : View.VISIBLE);

            // The position is stored on the buttons so the click handlers read the row at click
            // time.
            minusView.setTag(position);
            plusView.setTag(position);
            plusView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    int index = (int)v.getTag();
                    SelectGoodInfo selectGoodInfo = mListInfosArr.get(index);
                    // The count goes up at once unless the mode is require and the row has neither
                    // a quantity nor fetched require info; then the good is first looked up by
                    // bnCode. An empty quantity becomes "1" and "4" becomes "5"; passing the row
                    // with true adds it to mInfosArr if it is not there yet.
                    if (mType != REQUIRE_GOOD || !TextUtils.isEmpty(selectGoodInfo.quantityValue) || selectGoodInfo.mRequireGoodInfo != null) {
                        selectGoodInfo.quantityValue = TextUtils.isEmpty(selectGoodInfo.quantityValue) ? "1" : String.valueOf(Integer.valueOf(selectGoodInfo.quantityValue) + 1);
                        listChangeHaveSelect(selectGoodInfo,true);
                        mAdapter.notifyDataSetChanged();
                    }
                    else{
                        // The looked-up info is stored on the row and the count raised only in the
                        // success callback, so later taps on this row take the direct path.
                        GetSearchRequireGoodTask getSearchRequireGood = new GetSearchRequireGoodTask(mContext) {
                            @Override
                            public void getSearchRequireGoodSuccess(RequireGoodInfo requireGoodInfo) {
                                selectGoodInfo.mRequireGoodInfo = requireGoodInfo;
                                selectGoodInfo.quantityValue = TextUtils.isEmpty(selectGoodInfo.quantityValue) ? "1" : String.valueOf(Integer.valueOf(selectGoodInfo.quantityValue) + 1);
                                listChangeHaveSelect(selectGoodInfo,true);
                                mAdapter.notifyDataSetChanged();
                            }
                        };
                        getSearchRequireGood.bnCode = selectGoodInfo.bnCode;
                        getSearchRequireGood.setShouldShowLoadingDialog(true);
                        getSearchRequireGood.start();
                    }
                }
            });
            minusView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    int index = (int)v.getTag();
                    SelectGoodInfo selectGoodInfo = mListInfosArr.get(index);
                    // At "1" the row is emptied, its price reset to the listed price and the good
                    // removed from mInfosArr; otherwise "3" becomes "2" and the new quantity is
                    // copied into the chosen list.
                    if (selectGoodInfo.quantityValue.equals("1")) {
                        selectGoodInfo.quantityValue = "";
                        selectGoodInfo.editPrice = selectGoodInfo.singlePrice;
                        mAdapter.notifyDataSetChanged();
                        listRemoveHaveSelect(selectGoodInfo.bnCode);
                    } else {
                        selectGoodInfo.quantityValue = String.valueOf(Integer.valueOf(selectGoodInfo.quantityValue) - 1);
                        listChangeHaveSelect(null,false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Category-add mode has no quantity field: plus shows only on unchosen rows and minus
            // only on chosen ones, so the buttons act as add and remove with quantity 1.
            if (mType == CATEGORY_ADD_GOOD) {
                mGoodQuantityInputView.setVisibility(View.GONE);
                minusView.setVisibility(TextUtils.isEmpty(info.quantityValue) ? View.GONE : View.VISIBLE);
                plusView.setVisibility(TextUtils.isEmpty(info.quantityValue) ? View.VISIBLE : View.GONE);
            }
            return reuseView;
        }
        /**
         * Both flags start true and are shared by every row, set around each programmatic setText.
         */
        private boolean isChange = true,isPriceChange = true;
        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyImageView().setImageResource(R.drawable.goods_record_empty);
            getEmptyTextView().setText("无相关商品数据");
            return true;
        }

        @Override
        public void onLoadMore() {
            mCurPage++;
            getGoodInfoRequest();
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCaptureActivityForResult();
            } else {
                Run.alert(mContext, "需要获取摄像头权限");
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch(requestCode){
            case 1002:
            case 1001:{
                // The scanned code replaces the search keyword. The page number goes back to 1
                // and the search field text is not changed.
                mKeyword = data.getStringExtra("com.qianseit.EXTRA_ID");
                mCurPage = 1;
                getGoodInfoRequest();
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
    /**
     * For each chosen good, finds the first row in the given list with the same bnCode and copies
     * the chosen quantity into it; rows not chosen keep theirs. With A chosen at "2", a page row
     * for A arriving empty becomes "2". The work grows with chosen goods times rows.
     */
    void haveSelectChangeList(ArrayList<SelectGoodInfo> listInfosArr){
        for (int i = 0; i < mInfosArr.size(); i++) {
            RequireGoodInfo info = mInfosArr.get(i);
            for (int j = 0; j < listInfosArr.size(); j++) {
                SelectGoodInfo info1 = listInfosArr.get(j);
                if (info1.bnCode.equals(info.bnCode)) {
                    info1.quantityValue = info.quantity;
                    break;
                }
            }
        }
    }
    /**
     * Sets the price of the first chosen good whose bnCode matches; with no match nothing changes
     * but the dialog is still refreshed, so mHaveSelectView must exist.
     */
    void listChangeHaveSelectPrice(String bnCode,String price){
        for (int i = 0; i < mInfosArr.size(); i++) {
            RequireGoodInfo info = mInfosArr.get(i);
            if (info.bnCode.equals(bnCode)) {
                info.price = price;
                break;
            }
        }
        mHaveSelectView.refresh();
    }
    /**
     * With a row given, updates the quantity of the matching chosen good or appends a new one
     * converted from the row. With null, copies the quantity of every shown row into its matching
     * chosen good without adding any. Both paths end by updating the count and refreshing the
     * dialog.
     */
    void listChangeHaveSelect(SelectGoodInfo selectInfo,Boolean isDetail){
        if (selectInfo != null) {
            int index = -1;
            for (int i = 0; i < mInfosArr.size(); i++) {
                RequireGoodInfo info = mInfosArr.get(i);
                if (info.bnCode.equals(selectInfo.bnCode)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                RequireGoodInfo info = mInfosArr.get(index);
                info.quantity = selectInfo.quantityValue;
            } else {
                RequireGoodInfo info = RequireGoodInfo.converSelectGoodToRequireGoodInfo(selectInfo);
                mInfosArr.add(info);
            }
        } else {
            for (int j = 0; j < mListInfosArr.size(); j++) {
                SelectGoodInfo info1 = mListInfosArr.get(j);
                for (int i = 0; i < mInfosArr.size(); i++) {
                    RequireGoodInfo info = mInfosArr.get(i);
                    if (info1.bnCode.equals(info.bnCode)) {
                        info.quantity = info1.quantityValue;
                        break;
                    }
                }
            }
        }
        updateSelect();
        mHaveSelectView.refresh();
    }
    /**
     * Removes the first chosen good with this bnCode; the dialog and count are refreshed only when
     * one was found.
     */
    void listRemoveHaveSelect(String bnCode){
        int index = -1;
        for (int i = 0; i < mInfosArr.size(); i++) {
            RequireGoodInfo info = mInfosArr.get(i);
            if (info.bnCode.equals(bnCode)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            mInfosArr.remove(index);
            mHaveSelectView.refresh();
            updateSelect();
        }
    }
    /**
     * Resets the matching shown row to no quantity and its listed price; mInfosArr is not changed
     * here.
     */
    void haveSelectRemoveList(String bnCode){
        int removeIndex = -1;
        for (int i = 0; i < mListInfosArr.size(); i++) {
            SelectGoodInfo info = mListInfosArr.get(i);
            if (info.bnCode.equals(bnCode)) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex >= 0) {
            SelectGoodInfo info = mListInfosArr.get(removeIndex);
            info.quantityValue = "";
            info.editPrice = info.singlePrice;
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Starts a list request for mCurPage with the current keyword, category and sort. A page-1
     * result clears the rows, each page gets chosen quantities before it is appended, and
     * load-more stays on while fewer rows than the total have loaded: with a total of 45, 40
     * loaded rows keep it on and 45 turn it off.
     */
    void getGoodInfoRequest() {
        GetGoodListTask getGoodListTask = new GetGoodListTask(mContext) {
            @Override
            public void getSelectGoodInfosArrSuccess(ArrayList<SelectGoodInfo> selectGoodInfosArr,int count) {
                if (mCurPage == 1) {
                    mListInfosArr.clear();
                }
                haveSelectChangeList(selectGoodInfosArr);
                setPageLoading(false);
                mListInfosArr.addAll(selectGoodInfosArr);
                StringBuilder sb = new StringBuilder("共");
                sb.append(count).append("种商品");
                mTotalGoodView.setText(sb.toString());
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                    mAdapter.loadMoreComplete(mListInfosArr.size() >= count ? false:true);
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject object) {
                super.onFail(httpJsonAsyncTask, object);
                setPageLoading(false);
                // Only a failed load-more steps the page back, so the next attempt asks for the
                // same page, and load-more is turned on again.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                }
            }
        };
        getGoodListTask.setPage(mCurPage);
        getGoodListTask.keyWord = mKeyword;
        getGoodListTask.isEditGood = true;
        // isRequireGood is true only in require mode, while isEditGood is set for every mode.
        getGoodListTask.isRequireGood = mType == REQUIRE_GOOD;
        getGoodListTask.cateInfo = mCateInfo;
        getGoodListTask.sort = mSortInfo;
        getGoodListTask.start();
    }
    /**
     * Hides the keyboard from the view that has focus in the activity and does nothing when none
     * has it.
     */
    private void hideKeyboard() {
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
