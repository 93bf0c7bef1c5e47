/*
 * Shows a swipeable set of guide images with a page indicator. Tapping any page saves the current
 * app version code under "LAUNCHER_VERSION_CODE" and then leaves the guide. If a user is stored as
 * logged in, it logs in again with the stored account, branch and password, and opens MainActivity
 * on success or the login screen on failure. With no stored login, it goes straight to the login
 * screen.
 */
package com.weltaren.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.weltaren.MainActivity;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.api.Login.LoginTask;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.AppUtil;
import com.lhx.library.util.CacheUtil;
import com.lhx.library.viewPager.PageControl;
import com.lhx.library.viewPager.ReusablePagerAdapter;

import org.json.JSONObject;

public class SplashFragment extends AppBaseFragment {

    /**
     * Guide drawables in page order; the length of this array is the page count.
     */
    int[] images = new int[]{
            R.drawable.guide_page_1,
            R.drawable.guide_page_2,
            R.drawable.guide_page_3
    };

    ViewPager mViewPager;
    PageControl mPageControl;
    ReusablePagerAdapter mAdapter;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.guide_page_fragment);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPageControl = (PageControl) findViewById(R.id.page_control);

        // A recycled view already has its click listener, so the listener is attached only when a
        // page is first inflated. The image is set on every call from realPosition.
        mAdapter = new ReusablePagerAdapter(mViewPager) {
            @Override
            public Object instantiateItemForRealPosition(View oldView, final int realPosition, int switchFlag) {
                View contentView = oldView;
                if (contentView == null) {
                    contentView = View.inflate(SplashFragment.this.mContext, R.layout.guide_page_item, null);
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Saved before the login branch, so it is recorded whichever path is
                            // taken.
                            CacheUtil.savePrefs(SplashFragment.this.mContext, "LAUNCHER_VERSION_CODE",
                                    AppUtil.getAppVersionCode(SplashFragment.this.mContext));

                            // Exactly one of three outcomes closes the guide: MainActivity after a
                            // successful login, the login screen after a failed one, or the login
                            // screen when nobody is stored.
                            if (UserInfo.haveLogin(SplashFragment.this.mActivity)) {
                                LoginTask task = new LoginTask(SplashFragment.this.mActivity) {
                                    @Override
                                    public void loginSucceess() {
                                        Intent i = new Intent(SplashFragment.this.mActivity, MainActivity.class);
                                        mContext.startActivity(i);
                                        SplashFragment.this.mActivity.finish();
                                    }

                                    @Override
                                    public void onFail(HttpJsonAsyncTask task, JSONObject json) {
                                        // Lets the base task handle the failure first; error
                                        // alerts are enabled below. Then it falls back to the
                                        // login screen.
                                        super.onFail(task, json);
                                        Run.showLogin(SplashFragment.this.mActivity);
                                    }
                                };
                                task.account = UserInfo.getAccountMobile(SplashFragment.this.mActivity);
                                task.branchID = UserInfo.getAccountBranchID(SplashFragment.this.mActivity);
                                task.passWord = UserInfo.getAccountPassWord(SplashFragment.this.mActivity);
                                task.setShouldAlertErrorMsg(true);
                                task.start();
                            } else {
                                Run.showLogin(SplashFragment.this.mActivity);
                            }
                        }
                    });
                }
                ImageView imageView = (ImageView) contentView.findViewById(R.id.img);
                imageView.setImageDrawable(SplashFragment.this.mContext.getResources().getDrawable(images[realPosition]));
                return contentView;
            }

            @Override
            public int getCount() {
                return images.length;
            }
        };
        // Indicator dots are 10 dip, white when normal and the theme color when selected.
        mPageControl.setPointSizeDip(10);
        mPageControl.setNormalColor(getColor(R.color.white));
        mPageControl.setSelectedColor(getColor(R.color.theme_color));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Returning false tells the base fragment not to show a navigation bar on the guide screen.
     */
    @Override
    public boolean showNavigationBar() {
        return false;
    }
}
