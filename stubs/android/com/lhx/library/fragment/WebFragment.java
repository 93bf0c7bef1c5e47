// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lhx.library.widget.OnSingleClickListener;

/**
 * Web page screen: loads "com.lhx.WEB_URL" in a WebView, titled "com.lhx.WEB_TITLE".
 */
public class WebFragment extends AppBaseFragment {

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar().setTitle(getExtraStringFromBundle("com.lhx.WEB_TITLE"));
        getNavigationBar().setNavigationItem("返回", null, 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        WebView webView = new WebView(mContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                setPageLoading(false);
            }
        });
        setContentView(webView);
        setPageLoading(true);
        webView.loadUrl(getExtraStringFromBundle("com.lhx.WEB_URL"));
    }
}
