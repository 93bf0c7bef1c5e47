// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that shows an HTML fragment with images scaled to the view width.
 */
public class SeaWebView extends WebView {

    public SeaWebView(Context context) {
        super(context);
    }

    public SeaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html) {
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/>"
                + "<style>img{max-width:100%;height:auto}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
