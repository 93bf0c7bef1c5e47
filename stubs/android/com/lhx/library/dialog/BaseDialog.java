// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.AppBaseContainer;
import com.lhx.library.widget.NavigationBar;

/**
 * Dialog whose body (getContentView) sits in an AppBaseContainer centered in the window, under a
 * navigation bar when showNavigationBar() is true. The window background is transparent.
 */
public abstract class BaseDialog extends Dialog {

    private AppBaseContainer mContainer;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer = new AppBaseContainer(context);
    }

    public abstract View getContentView(AppBaseContainer container);

    public boolean showNavigationBar() {
        return false;
    }

    public void onConfigure(Window window, RelativeLayout.LayoutParams params) {
    }

    public AppBaseContainer getContainer() {
        return mContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        onConfigure(window, params);

        // The body fills a container given a width, and sizes it otherwise.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                params.width == RelativeLayout.LayoutParams.WRAP_CONTENT
                        ? RelativeLayout.LayoutParams.WRAP_CONTENT : RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (showNavigationBar()) {
            NavigationBar bar = new NavigationBar(getContext());
            bar.setId(View.generateViewId());
            mContainer.addView(bar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    SizeUtil.pxFormDip(44, getContext())));
            contentParams.addRule(RelativeLayout.BELOW, bar.getId());
        }
        mContainer.addView(getContentView(mContainer), contentParams);

        RelativeLayout root = new RelativeLayout(getContext());
        root.addView(mContainer, params);
        setContentView(root);
    }
}
