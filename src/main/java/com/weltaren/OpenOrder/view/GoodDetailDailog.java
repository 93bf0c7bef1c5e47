/*
 * Builds a centered dialog that shows one good's details and offers cancel and add-to-cart
 * buttons. The constructor inflates the layout and gives the container and both buttons rounded
 * backgrounds. It also decides from the logged-in user whether the cost fields are visible, wires
 * two tabs that show or hide the info section, and configures the web view. configureDetailInfo
 * must then be called with the detail and list records to fill in the name, prices, cost, banner
 * and HTML content. The confirm button passes the SelectGoodInfo stored by configureDetailInfo to
 * mCallBack, so both must be set before it is tapped.
 */
package com.weltaren.OpenOrder.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.OpenOrder.model.GoodDetailInfo;
import com.weltaren.OpenOrder.model.SelectGoodInfo;
import com.weltaren.R;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.OnSingleClickListener;
import com.lhx.library.widget.SeaWebView;

public class GoodDetailDailog extends Dialog  {


    ImageBannerView mBannerView;
    TextView mGoodPriceView;
    TextView mGoodNameView;
    TextView mMarketPriceTitleView;
    TextView mMarketPriceView;
    TextView mCostTitleView;
    TextView mCostView;
    TextView mGoodItemChange;
    TextView mDetailItemChange;
    TextView mConfirmView;
    /**
     * Set by configureDetailInfo; it is passed unchanged to the add-to-cart callback and also
     * supplies the cost text.
     */
    SelectGoodInfo mListInfo;
    LinearLayout mGoodInfoLayout;
    SeaWebView mWebView;
    GoodDetailInfo mDetailInfo;
    public ActionCallBack mCallBack;
    View mEmptyView;

    public GoodDetailDailog(Context context, int themeResId) {
        super(context, themeResId);
        View content = LayoutInflater.from(context).inflate(R.layout.good_detail_dialog_content_view, null);
        View bgView = content.findViewById(R.id.container);
        CornerBorderDrawable background = new CornerBorderDrawable();
        // 8 dp converted to pixels; this value is the radius for the container and for one corner
        // of each button.
        int height = SizeUtil.pxFormDip(8, getContext());
        background.setCornerRadius(height);
        background.setBackgroundColor(context.getResources().getColor(R.color.white));
        background.attachView(bgView);

        mConfirmView = content.findViewById(R.id.add_shop_car);
        TextView mCancelView = content.findViewById(R.id.add_shop_cancel);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Each button background has only one non-zero radius argument, so just one of its corners
        // is rounded, using the same 8 dp value.
        CornerBorderDrawable background1 = new CornerBorderDrawable();
        background1.setBackgroundColor(context.getResources().getColor(R.color.theme_store_color));
        background1.setCornerRadius(0, height, 0, 0);
        background1.attachView(mCancelView);
        CornerBorderDrawable background2 = new CornerBorderDrawable();
        background2.setBackgroundColor(context.getResources().getColor(R.color.theme_red_color));
        background2.setCornerRadius(0, 0, 0, height);
        background2.attachView(mConfirmView);
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallBack.addShopCarAction(mListInfo);
            }
        });
        mBannerView = content.findViewById(R.id.banner_image);
        mGoodNameView = content.findViewById(R.id.good_name);
        mGoodInfoLayout = content.findViewById(R.id.good_info);
        mGoodPriceView = content.findViewById(R.id.good_price);
        mMarketPriceTitleView = content.findViewById(R.id.good_market_price_title);
        mMarketPriceView = content.findViewById(R.id.good_market_price);
        mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mMarketPriceView.getPaint().setAntiAlias(true);
        mCostTitleView = content.findViewById(R.id.good_cost_title);
        mCostView = content.findViewById(R.id.good_cost_price);
        // Cost title and value are shown only when a user is logged in and that user's isShowCost
        // flag is set; with no logged-in user both stay hidden. This is decided once at
        // construction, so a later change of login does not affect a dialog that already exists.
        if (UserInfo.getLoginUserInfo() != null) {
            mCostView.setVisibility(UserInfo.getLoginUserInfo().isShowCost?View.VISIBLE:View.GONE);
            mCostTitleView.setVisibility(UserInfo.getLoginUserInfo().isShowCost?View.VISIBLE:View.GONE);
        }else{

            mCostTitleView.setVisibility(View.GONE);
            mCostView.setVisibility(View.GONE);
        }
        mWebView = content.findViewById(R.id.good_webview);
        mGoodItemChange = content.findViewById(R.id.good_item);
        // The two tabs act as a pair: the selected one takes the theme color, the other turns
        // black, and only the good tab shows mGoodInfoLayout.
        mGoodItemChange.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mGoodItemChange.setTextColor(getContext().getResources().getColor(R.color.theme_store_color));
                mDetailItemChange.setTextColor(getContext().getResources().getColor(R.color.black));
                mGoodInfoLayout.setVisibility(View.VISIBLE);
            }
        });
        mDetailItemChange = content.findViewById(R.id.detail_item);
        mDetailItemChange.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mGoodItemChange.setTextColor(getContext().getResources().getColor(R.color.black));
                mDetailItemChange.setTextColor(getContext().getResources().getColor(R.color.theme_store_color));
                mGoodInfoLayout.setVisibility(View.GONE);
            }
        });
        mEmptyView = content.findViewById(R.id.empty_view);
        // The web view is configured here, before setContentView, so its settings are in place
        // before configureDetailInfo sets any HTML.
        initWebsettings(mWebView);
        setContentView(content);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
    }

    /**
     * Fills every view from info except the cost, which comes from listInfo; both arguments must
     * be non-null.
     */
    public void configureDetailInfo(GoodDetailInfo info,SelectGoodInfo listInfo) {
        mDetailInfo = info;
        mListInfo = listInfo;
        mGoodNameView.setText(info.goodName);
        mGoodPriceView.setText(info.price);
        mMarketPriceTitleView.setText(info.marketPriceTitle);
        // Market price title and value are each hidden when their text is null or empty; for
        // example, an empty marketPrice removes the struck-through price entirely.
        mMarketPriceTitleView.setVisibility(TextUtils.isEmpty(info.marketPriceTitle) ? View.GONE : View.VISIBLE);
        mMarketPriceView.setText(info.marketPrice);
        mMarketPriceView.setVisibility(TextUtils.isEmpty(info.marketPrice) ? View.GONE : View.VISIBLE);
        mCostView.setText("￥"+listInfo.cost);
        mBannerView.setInfos(info.bannerArr);
        mWebView.setHtml(info.webContent);
        // Exactly one of the web view and the empty placeholder is visible, chosen by isShowWeb;
        // the HTML is still set even when the web view is hidden.
        mWebView.setVisibility(mDetailInfo.isShowWeb?View.VISIBLE:View.GONE);
        mEmptyView.setVisibility(mDetailInfo.isShowWeb?View.GONE:View.VISIBLE);
    }

    void initWebsettings(WebView webView) {
        // The page-start, page-finish and title overrides only call through to the base class.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // links inside the detail content are not followed
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Wide viewport together with overview mode scales the content to the view width. Zoom is
        // off, and LOAD_NO_CACHE makes any network resources referenced by the HTML load without
        // using the cache.
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.supportMultipleWindows();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
    }

    public interface ActionCallBack{
        void addShopCarAction(SelectGoodInfo listInfo);
    }
}
