// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.NavigationBar;

/**
 * Base screen: [navigation bar][content], with a page-loading overlay and a load-fail overlay (tap to
 * retry through onReloadPage) over the content. The view is built and initialize runs once for each instance;
 * when the view is created again (a pager's tab coming back) the same view is returned.
 * Bundle getters read the fragment's arguments (filled by AppBaseActivity from the intent extras).
 */
public abstract class AppBaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;

    private View mRootView;
    private NavigationBar mNavigationBar;
    private FrameLayout mContentContainer;
    private View mPageLoadingView;
    private View mPageLoadFailView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            return mRootView;
        }
        Context context = mContext;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mNavigationBar = new NavigationBar(context);
        root.addView(mNavigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                SizeUtil.pxFormDip(44, context)));

        FrameLayout body = new FrameLayout(context);
        root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mContentContainer = new FrameLayout(context);
        body.addView(mContentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        FrameLayout loading = new FrameLayout(context);
        loading.setBackgroundColor(Color.WHITE);
        loading.setClickable(true);
        loading.addView(new ProgressBar(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loading.setVisibility(View.GONE);
        body.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mPageLoadingView = loading;

        TextView fail = new TextView(context);
        fail.setBackgroundColor(Color.WHITE);
        fail.setGravity(Gravity.CENTER);
        fail.setTextColor(0xff999999);
        fail.setText("加载失败，点击重新加载");
        fail.setVisibility(View.GONE);
        fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageLoadFail(false);
                onReloadPage();
            }
        });
        body.addView(fail, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mPageLoadFailView = fail;

        mRootView = root;
        initialize(inflater, container, savedInstanceState);
        mNavigationBar.setVisibility(showNavigationBar() ? View.VISIBLE : View.GONE);
        return root;
    }

    protected abstract void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected boolean showNavigationBar() {
        return true;
    }

    /** Called when the user taps the load-fail view. */
    protected void onReloadPage() {
    }

    public NavigationBar getNavigationBar() {
        return mNavigationBar;
    }

    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(mContext).inflate(layoutResId, mContentContainer, false));
    }

    void setContentView(View view) {
        mContentContainer.removeAllViews();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        mContentContainer.addView(view, params != null ? params : new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public <T extends View> T findViewById(int id) {
        return mRootView == null ? null : mRootView.<T>findViewById(id);
    }

    public int getColor(int colorResId) {
        return ContextCompat.getColor(mContext, colorResId);
    }

    public Drawable getDrawable(int drawableResId) {
        return ContextCompat.getDrawable(mContext, drawableResId);
    }

    public int pxFromDip(float dip) {
        return SizeUtil.pxFormDip(dip, mContext);
    }

    /** Leaves the screen: hides the soft keyboard and finishes the host activity. */
    public void back() {
        if (mActivity == null) {
            return;
        }
        View focus = mActivity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        mActivity.finish();
    }

    /** Forwarded by AppBaseActivity; the back key goes to back(). */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return false;
    }

    public Bundle getBundle() {
        Bundle bundle = getArguments();
        return bundle != null ? bundle : new Bundle();
    }

    public String getExtraStringFromBundle(String key) {
        return getBundle().getString(key);
    }

    public boolean getExtraBooleanFromBundle(String key) {
        return getBundle().getBoolean(key, false);
    }

    public boolean getExtraBooleanFromBundle(String key, boolean defaultValue) {
        return getBundle().getBoolean(key, defaultValue);
    }

    public int getExtraIntFromBundle(String key) {
        return getBundle().getInt(key, 0);
    }

    public int getExtraIntFromBundle(String key, int defaultValue) {
        return getBundle().getInt(key, defaultValue);
    }

    /** Full-page loader over the content; showing it hides the load-fail view. */
    public void setPageLoading(boolean loading) {
        if (mPageLoadingView == null) {
            return;
        }
        if (loading) {
            mPageLoadFailView.setVisibility(View.GONE);
        }
        mPageLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** Full-page load-fail view; tapping it calls onReloadPage. Showing it hides the loader. */
    public void setPageLoadFail(boolean fail) {
        if (mPageLoadFailView == null) {
            return;
        }
        if (fail) {
            mPageLoadingView.setVisibility(View.GONE);
        }
        mPageLoadFailView.setVisibility(fail ? View.VISIBLE : View.GONE);
    }

    /** Same indicator as setPageLoading. */
    public void setLoading(boolean loading) {
        setPageLoading(loading);
    }

    public void startActivity(Class<?> fragmentClass) {
        startActivity(AppBaseActivity.getIntentWithFragment(mContext, fragmentClass.asSubclass(Fragment.class)));
    }

    public void startActivity(Class<?> fragmentClass, Bundle extras) {
        Intent intent = AppBaseActivity.getIntentWithFragment(mContext, fragmentClass.asSubclass(Fragment.class));
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> fragmentClass, int requestCode) {
        startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext,
                fragmentClass.asSubclass(Fragment.class)), requestCode);
    }

    public void startActivityForResult(Class<?> fragmentClass, int requestCode, Bundle extras) {
        Intent intent = AppBaseActivity.getIntentWithFragment(mContext, fragmentClass.asSubclass(Fragment.class));
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }
}
