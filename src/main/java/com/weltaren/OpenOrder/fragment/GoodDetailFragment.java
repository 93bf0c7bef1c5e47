/*
 * Shows one product's detail page in one of three modes, chosen by an integer extra: 1 for an
 * ordinary purchase, 2 for sharing and 3 for a points redemption. initialize reads the extras,
 * finds the views and sets what each mode shows, then calls onReloadPage. That starts a cart-count
 * request and a detail request, and the detail callback stores mDetailInfo. The click handlers for
 * cart, favourite, share and redeem all read mDetailInfo afterwards. Cart changes re-run a fresh
 * cart-count task, and a favourite flips mDetailInfo.isFav only after the server reports success.
 */
package com.weltaren.OpenOrder.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.CustomCategory.model.CustomCategoryInfo;
import com.weltaren.OpenOrder.api.GoodChangeFavTask;
import com.weltaren.OpenOrder.model.GoodDetailInfo;
import com.weltaren.OpenOrder.model.SpecValueInfo;
import com.weltaren.OpenOrder.view.GoodAddFavDialog;
import com.weltaren.OpenOrder.view.ImageBannerView;
import com.weltaren.OpenOrder.view.SpecValueDialog;
import com.weltaren.Point.api.GetCommitGoodChangeTask;
import com.weltaren.Point.api.GetGoodChangeBuyTask;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.ShopCar.fragment.ShopCarFragment;
import com.weltaren.ShoppingUser.fragment.ShoppingUserLoginFragment;
import com.weltaren.ShoppingUser.model.ShoppingUserInfo;
import com.weltaren.api.OpenOrder.GetGoodAddShopCarTask;
import com.weltaren.api.OpenOrder.GetGoodDetailTask;
import com.weltaren.api.OpenOrder.GetGoodSpecValueTask;
import com.weltaren.api.OpenOrder.GetShopCarInfoTask;
import com.weltaren.share.api.GetGoodMiniCodeTask;
import com.weltaren.share.model.GoodShareInfo;
import com.weltaren.share.view.GoodShareDialog;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewPager.PageControl;
import com.lhx.library.widget.OnSingleClickListener;
import com.lhx.library.widget.SeaWebView;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodDetailFragment extends AppBaseFragment implements View.OnClickListener {
    /**
     * Product ID taken from the bundle extra; it is sent only with the detail request in
     * onReloadPage.
     */
    String mProductID;

    ImageBannerView mBannerView;
    TextView mImageCountView;

    TextView mGoodNameView;
    TextView mGoodPriceView;
    TextView mSaleTextView;
    TextView mShareEarnView;

    ImageView mFavIcon;
    TextView mFavTextView;

    TextView mShopCountView;

    SeaWebView mWebView;

    TextView mAddShopCarView;
    TextView mConfirmView;

    /**
     * Null until the detail request succeeds; every action handler dereferences it, so they depend
     * on that request having completed first.
     */
    GoodDetailInfo mDetailInfo;
    /**
     * Parcelable passed in under "info"; it may be null. Its miniCode is filled in lazily by
     * getMinicodeShare and then reused on later share taps.
     */
    GoodShareInfo mShareInfo;
    String mTopLogo;
    /**
     * Built on the first share and kept, so later shares reuse the same dialog after re-running
     * configureWithGoodInfo.
     */
    GoodShareDialog mShareDialog;

    /**
     * Compared against 2 and 3 throughout; any value other than 2 or 3 falls to the add-to-cart
     * branch in onClick.
     */
    int mFragmentType;//普通商品/分享商品/积分商品
    /**
     * Password dialog, replaced on each showPassWordDialog call; its button listeners dismiss it
     * through this field.
     */
    Dialog mDialog;

    TextView mLevelTextView;//可兑换等级
    TextView mBriefTextView;

    TextView mGiftNameTextView;
    TextView mPointTextView;
    TextView mLeftTextView;
    /**
     * Only toggles the promotion tag; INVISIBLE rather than GONE keeps the tag's space in the
     * layout when it is hidden.
     */
    Boolean mIsPromotion;
    /**
     * Builds the page: the gray back button calls back(), extras are read before any
     * mode-dependent visibility is set, and onReloadPage runs last because its callbacks write
     * into the views found here.
     */
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.good_detail_fragment_content_view);
        getNavigationBar().setTitle("商品详情");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        mIsPromotion = getExtraBooleanFromBundle("com.qianseit.EXTRA_EXTRA_VALUE",false);
        findViewById(R.id.promotion_tag).setVisibility(mIsPromotion?View.VISIBLE:View.INVISIBLE);
        mFragmentType = getExtraIntFromBundle("com.qianseit.EXTRA_VALUE");
        mProductID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");

        mBannerView = findViewById(R.id.banner_image);
        mImageCountView = findViewById(R.id.image_count);
        findViewById(R.id.fav_layout).setOnClickListener(this);
        // Translucent dark rounded background behind the image counter text.
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBackgroundColor(mContext.getResources().getColor(R.color.thirty_four_alpha_black));
        drawable.setCornerRadius(SizeUtil.pxFormDip(12,mContext));
        drawable.attatchView(mImageCountView);

        mGoodNameView = findViewById(R.id.good_name);
        mGoodPriceView = findViewById(R.id.good_price);

        mSaleTextView = findViewById(R.id.sale);
        mShareEarnView = findViewById(R.id.share_earn);
        CornerBorderDrawable drawable1 = new CornerBorderDrawable();
        drawable1.setCornerRadius(SizeUtil.pxFormDip(3,mContext));
        drawable1.setBackgroundColor(mContext.getResources().getColor(R.color.fff5e4_color));
        drawable1.attatchView(mShareEarnView);
        // Share mode shows the share-earnings label in place of the sales count; the other modes
        // do the opposite.
        mShareEarnView.setVisibility(mFragmentType == 2?View.VISIBLE:View.GONE);
        mSaleTextView.setVisibility(mFragmentType == 2?View.GONE:View.VISIBLE);
        mWebView = findViewById(R.id.good_webview);

        // The favourite control is only reachable in share mode.
        findViewById(R.id.fav_layout).setVisibility(mFragmentType == 2?View.VISIBLE:View.GONE);
        mFavIcon = findViewById(R.id.good_fav_icon);
        mFavTextView = findViewById(R.id.good_fav_text);
        mShopCountView = findViewById(R.id.shop_car_count);
        CornerBorderDrawable drawable2 = new CornerBorderDrawable();
        drawable2.setBackgroundColor(mContext.getResources().getColor(R.color.theme_red_color));
        drawable2.setCornerRadius(SizeUtil.pxFormDip(9,mContext));
        drawable2.attatchView(mShopCountView);
        mAddShopCarView = findViewById(R.id.add_shop_car);
        // Share mode uses the theme-colour button shape and the other modes use the yellow one.
        mAddShopCarView.setBackground(mContext.getResources().getDrawable(mFragmentType == 2?R.drawable.theme_color_shape:R.drawable.theme_yellow_color_shape));
        mConfirmView = findViewById(R.id.share_action);
        mConfirmView.setOnClickListener(this);
        mAddShopCarView.setOnClickListener(this);


        mLevelTextView = findViewById(R.id.change_level);
        mBriefTextView = findViewById(R.id.good_brief);

        mGiftNameTextView = findViewById(R.id.gift_good_name);
        mPointTextView = findViewById(R.id.point);
        mLeftTextView = findViewById(R.id.change_left);

        findViewById(R.id.shop_car_container).setOnClickListener(this);
        // Mode 1 labels the confirm button as add-to-cart, so both bottom buttons lead to
        // addShopCarAction. Mode 3 hides the cart button, the cart entry, the normal info block
        // and the name, and turns the confirm button into redeem.
        switch (mFragmentType){
            case 1://普通商品
                findViewById(R.id.gift_good_layout).setVisibility(View.GONE);
                mConfirmView.setText("加入购物车");
                break;
            case 2://分享商品
                findViewById(R.id.gift_good_layout).setVisibility(View.GONE);
                mConfirmView.setText("一键分享");
                break;
            case 3://积分商品
                mAddShopCarView.setVisibility(View.GONE);
                findViewById(R.id.shop_car_container).setVisibility(View.GONE);
                findViewById(R.id.normal_good_layout).setVisibility(View.GONE);
                findViewById(R.id.good_name).setVisibility(View.GONE);
                mConfirmView.setText("兑换");
                break;
        }
        initWebsettings(mWebView);
        mBannerView.getPageControl().setSelectedColor(Color.parseColor("#ffffff"));
        mTopLogo = getExtraStringFromBundle("logo");
        // A null share info hides the earnings label in every mode, overriding the visibility set
        // above for mode 2.
        mShareInfo = getBundle().getParcelable("info");
        if(mShareInfo != null){
            mShareEarnView.setText(mShareInfo.ratio);
        }else{
            mShareEarnView.setVisibility(View.GONE);
        }
        onReloadPage();
    }

    /**
     * Fetches the product's spec values and opens the selection dialog only when at least one
     * value comes back; an empty list leaves the screen unchanged. The dialog gets the first
     * banner image, or a fixed logo address when the banner list is empty. After the dialog adds
     * the good, the cart count is re-fetched, but no cart broadcast is sent from here.
     */
    void getGoodSpecValueRequest(String goodID){
        GetGoodSpecValueTask task = new GetGoodSpecValueTask(mContext) {
            @Override
            public void getSpecValueInfosArrSuccess(ArrayList<SpecValueInfo> infosArr) {
                if(infosArr.size() > 0){
                    SpecValueDialog dialog = new SpecValueDialog(mContext,R.style.select_bottom_dialog,infosArr,mDetailInfo.goodName,(mDetailInfo.bannerArr.size() == 0?"http://www.shop.example/public/xcxfiles/logo.png":mDetailInfo.bannerArr.get(0)));
                    dialog.mAddGoodCallBack = new SpecValueDialog.AddGoodInterface() {
                        @Override
                        public void addGoodSuccess() {
                            getShopCarInfoTask().start();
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

    /**
     * Sends an in-process broadcast with action "shop_cart_refresh" so any receiver registered for
     * that action can reload the cart.
     */
    void sendCarRefresh(){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        Intent intent = new Intent();
        intent.setAction("shop_cart_refresh");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Adds the product directly, using goodID, productID and store from mDetailInfo. The result
     * callback alerts, broadcasts the cart refresh and then re-fetches the badge count.
     */
    void goodAddShopCar(){
        GetGoodAddShopCarTask task = new GetGoodAddShopCarTask(mContext) {
            @Override
            public void goodAddShopCartResult(Boolean success) {
                Run.alert(mContext,"加入购物车成功");
                sendCarRefresh();
                getShopCarInfoTask().start();
            }
        };
        task.goodID = mDetailInfo.goodID;
        task.productID = mDetailInfo.productID;
        task.store = mDetailInfo.store;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * A user who is not logged in is sent to the login page and the add is not retried afterwards.
     * A non-empty spec string means the user must first pick a specification; an empty one adds
     * the product straight away.
     */
    void addShopCarAction(){
        if(ShoppingUserInfo.haveLogin(mContext)){
            if(mDetailInfo.spec.length() != 0){
                getGoodSpecValueRequest(mDetailInfo.goodID);
            }else {
                goodAddShopCar();
            }
        }else{
            startActivity(ShoppingUserLoginFragment.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch except the cart entry reads mDetailInfo or mShareInfo.
        switch (v.getId()){
            case R.id.fav_layout:
                // When the product is already a favourite, the request goes out with a null
                // category ID; otherwise the user first picks a category in the dialog.
                if(mDetailInfo.isFav){
                    goodFavRequest(null);
                }else{
                    showFavDialog();
                }
                break;
            case R.id.share_action:
                // With no share info the tap does nothing. The mini-program code is requested only
                // once, because a successful fetch stores it in mShareInfo and later taps open the
                // dialog directly.
                if(mFragmentType == 2){
                    if(mShareInfo == null){
                        break;
                    }
                    if(TextUtils.isEmpty(mShareInfo.miniCode)){
                        getMinicodeShare();
                    }else{
                        showShareDialog();
                    }
                }else if(mFragmentType == 3){
                    showPassWordDialog();
                }else{
                    addShopCarAction();
                }
                break;
            case R.id.add_shop_car:
                addShopCarAction();
                break;
            case R.id.shop_car_container:
                Bundle bundle = new Bundle();
                // Opens the cart page with the EXTRA_EXTRA_VALUE flag set to false.
                bundle.putBoolean("com.qianseit.EXTRA_EXTRA_VALUE",false);
                startActivity(ShopCarFragment.class,bundle);
                break;
        }
    }

    /**
     * Redemption runs in two steps. The commit task sends the typed password with the product and
     * good IDs, and only on its success does the buy task start. The buy task gets no parameters
     * in this method and alerts on success.
     */
    void showPassWordDialog(){
        View view = mActivity.getLayoutInflater().inflate(R.layout.point_password_input_dialog,null);
        View contentView = view.findViewById(R.id.container_view);
        mDialog = new Dialog(mContext, R.style.select_bottom_dialog);
        EditText input = contentView.findViewById(R.id.password_input);
        TextView confirmAction = contentView.findViewById(R.id.commit_button);
        TextView cancelAction = contentView.findViewById(R.id.cancel_action);
        confirmAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password shows the field's hint as an alert and keeps the dialog open;
                // otherwise the dialog closes before the request starts.
                if(TextUtils.isEmpty(input.getText().toString())){
                    Run.alert(mContext,input.getHint());
                    return;
                }
                mDialog.dismiss();
                GetCommitGoodChangeTask task = new GetCommitGoodChangeTask(mContext) {
                    @Override
                    public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                        GetGoodChangeBuyTask buyTask = new GetGoodChangeBuyTask(mContext) {
                            @Override
                            public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                                Run.alert(mContext,"兑换成功");
                            }

                            @Override
                            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                                // Each failure callback only defers to the base class; with
                                // setShouldAlertErrorMsg(true) set, the base class is expected to
                                // report the error.
                                super.onFail(task, jsonObject);
                            }
                        };
                        buyTask.setShouldAlertErrorMsg(true);
                        buyTask.setShouldShowLoadingDialog(true);
                        buyTask.start();
                    }

                    @Override
                    public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                        super.onFail(task, jsonObject);
                    }
                };
                task.passWord = input.getText().toString();
                task.productID = mDetailInfo.productID;
                task.goodID = mDetailInfo.goodID;
                task.setShouldAlertErrorMsg(true);
                task.setShouldShowLoadingDialog(true);
                task.start();
            }
        });
        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // The inflated root is used as the content, and the window is centred on screen.
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        mDialog.show();
    }

    /**
     * Requests the share code for the product; on success it is stored in mShareInfo, so the next
     * share tap skips this request, and the dialog opens.
     */
    void getMinicodeShare(){
        GetGoodMiniCodeTask task = new GetGoodMiniCodeTask(mContext) {
            @Override
            public void getMiniCodeSuccess(String miniCodeUrl) {
                mShareInfo.miniCode = miniCodeUrl;
                showShareDialog();
            }
        };
        task.productID = mDetailInfo.productID;
        task.setShouldShowLoadingDialog(true);
        task.setShouldAlertErrorMsg(true);
        task.start();
    }

    /**
     * The category chosen in the dialog supplies the favourite ID for the add request.
     */
    void showFavDialog(){
        GoodAddFavDialog dialog = new GoodAddFavDialog(mContext,R.style.select_bottom_dialog);
        dialog.mCallBack = new GoodAddFavDialog.SelectCallBack() {
            @Override
            public void selectFavCallBack(CustomCategoryInfo info) {
                goodFavRequest(info.categoryID);
            }
        };
        dialog.show();
    }

    /**
     * Sends the current isFav, that is the state before the change, and flips it only in
     * onSuccess, so a failed request leaves the icon as it was. For example, isFav true with a
     * null favID becomes false after success and the icon shows not-favourited.
     */
    void goodFavRequest(String favID){
        GoodChangeFavTask task = new GoodChangeFavTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                mDetailInfo.isFav = !mDetailInfo.isFav;
                changeFavShow();
            }
        };
        task.isFav = mDetailInfo.isFav;
        task.favID = favID;
        task.goodID = mDetailInfo.goodID;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * A successful share broadcasts "hot_refresh" in-process. The info and logo are re-applied on
     * every show, so a miniCode fetched later is picked up.
     */
    void showShareDialog(){
        if(mShareDialog == null){
            mShareDialog = new GoodShareDialog(mContext,R.style.select_bottom_dialog);
            mShareDialog.mCallBack = new GoodShareDialog.SuccessCallBack() {
                @Override
                public void shareSuccess() {
                    Intent intent = new Intent();
                    intent.setAction("hot_refresh");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            };
        }
        mShareDialog.configureWithGoodInfo(mShareInfo,mTopLogo);
        mShareDialog.show();
    }

    /**
     * Icon, colour and label all derive from mDetailInfo.isFav, so this must run after every
     * change to that flag.
     */
    void changeFavShow(){
        mFavIcon.setImageDrawable(mContext.getResources().getDrawable(mDetailInfo.isFav?R.drawable.good_fav_icon:R.drawable.good_no_fav));
        mFavTextView.setTextColor(mContext.getResources().getColor(mDetailInfo.isFav?R.color.theme_color:R.color.default_scanner_bgcolor));
        mFavTextView.setText(mDetailInfo.isFav?"已收藏":"收藏");
    }

    /**
     * Also serves as the retry entry after setPageLoadFail. The cart count and the detail run as
     * separate requests, and only the detail controls the loading state. The isPoint flag is true
     * only in mode 3.
     */
    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        getShopCarInfoTask().start();
        GetGoodDetailTask task = new GetGoodDetailTask(mContext) {
            @Override
            public void getGoodDetailInfoSuccess(GoodDetailInfo detailInfo) {
                mDetailInfo = detailInfo;
                // Both the normal and the gift blocks are filled in every mode; the blocks hidden
                // in initialize simply stay invisible.
                mGoodNameView.setText(detailInfo.goodName);
                mSaleTextView.setText("销量"+detailInfo.sale);

                mGoodPriceView.setText(detailInfo.price);
                mBannerView.setInfos(detailInfo.bannerArr);


                mLevelTextView.setText(detailInfo.canChangeLevel);
                mGiftNameTextView.setText(detailInfo.goodName);
                mBriefTextView.setText(detailInfo.brief);
                mLeftTextView.setText("剩余"+detailInfo.store);
                mPointTextView.setText(detailInfo.consumePoint);

                // The counter is updated from the page control's callback and reads the banner
                // size from mDetailInfo at call time. It starts as "1/N", so three banners show
                // "1/3" before any scroll.
                mBannerView.getPageControl().mCallBack = new PageControl.ScrollCallBack() {
                    @Override
                    public void onPositionChange(int position) {
                        mImageCountView.setText(position+"/"+mDetailInfo.bannerArr.size());
                    }
                };
                mWebView.setHtml(detailInfo.webContent);
                mImageCountView.setText("1/"+detailInfo.bannerArr.size());
                changeFavShow();
                setPageLoading(false);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject jsonObject) {
                // The base failure handling runs first, then the spinner is cleared and the page
                // is marked as failed, which allows a reload.
                super.onFail(task, jsonObject);
                setPageLoading(false);
                setPageLoadFail(true);
            }
        };
        task.productID = mProductID;
        task.isPoint = (mFragmentType == 3);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    /**
     * Builds a new task on each call and leaves starting it to the caller. A null response hides
     * the badge and sets the user's carNumber to "0"; otherwise quantity_sum is shown on the badge
     * and copied into carNumber.
     */
    GetShopCarInfoTask getShopCarInfoTask() {
        return new GetShopCarInfoTask(mContext) {
            @Override
            public void getShopCarInfoSuccess(JSONObject jsonObject) {
                ShoppingUserInfo userInfo = ShoppingUserInfo.getLoginUserInfo();
                if(jsonObject == null){
                    mShopCountView.setVisibility(View.GONE);
                    userInfo.carNumber = "0";
                }else{
                    mShopCountView.setVisibility(View.VISIBLE);
                    mShopCountView.setText(jsonObject.optString("quantity_sum"));
                    userInfo.carNumber = jsonObject.optString("quantity_sum");
                }
            }
        };
    }

    /**
     * Configures the description WebView. Returning true from shouldOverrideUrlLoading stops the
     * view from following links inside the description. JavaScript and zooming are off, the cache
     * is bypassed so the content is fetched fresh, and the wide viewport with overview mode fits
     * the page to the screen width.
     */
    void initWebsettings(WebView mWebView) {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setJavaScriptEnabled(false);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebSettings.supportMultipleWindows();
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLoadsImagesAutomatically(true);
    }
}
