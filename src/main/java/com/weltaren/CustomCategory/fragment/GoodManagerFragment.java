/*
 * Hosts a two-tab goods management page: all goods, and custom hot-selling categories.
 * getFragments builds both tabs and links them, so a category change reported by the second tab
 * makes the first tab reload its goods. initialize runs the PageFragment setup first. It then
 * styles the navigation bar, adds an image-application entry for users allowed to apply, and
 * finishes by styling and reloading the tab layout. The order of titles in getTitles matches the
 * order of fragments in getFragments.
 */
package com.weltaren.CustomCategory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weltaren.Activity.fragment.PageFragment;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

public class GoodManagerFragment extends PageFragment {
    /**
     * Assigned in getFragments and read by the category callback. Each call to getFragments
     * replaces it with a new instance.
     */
    GoodManagerAllGoodFragment mAllGoodFragment;

    @Override
    public String[] getTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("全部商品");
        titles.add("自定义热卖");
        return titles.toArray(new String[titles.size()]);
    }

    @Override
    public Fragment[] getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        mAllGoodFragment = new GoodManagerAllGoodFragment();
        fragments.add(mAllGoodFragment);
        CustomCategoryListFragment listFragment = new CustomCategoryListFragment();
        // When the category tab reports an update, the all-goods tab reloads. The callback reads
        // mAllGoodFragment when it fires, so it reaches the most recently built instance.
        listFragment.mCallBack = new CustomCategoryListFragment.CategoryChangeCallBack() {
            @Override
            public void updateCategory() {
                mAllGoodFragment.onReloadPage();
            }
        };
        fragments.add(listFragment);
        return fragments.toArray(new Fragment[fragments.size()]);
    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("商品管理");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        back();
                    }
                });

        // The apply-image button appears only for a logged-in user whose canApplyImage flag is
        // set. The check is made once, when the page is set up.
        if (UserInfo.getLoginUserInfo() != null && UserInfo.getLoginUserInfo().canApplyImage) {
            TextView imageTextView = (TextView) getNavigationBar().setNavigationItem(null, mContext.getResources().getDrawable(R.drawable.apply_image), 1);
            imageTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(AppBaseActivity.getIntentWithFragment(mContext,
                            ApplyImageListPageFragment.class));
                }
            });
        }


        // Tab styling is set after super.initialize and before reloadTabLayout rebuilds the tabs.
        mTabLayout.setTabSpaceEqual(true);
        mTabLayout.setIndicatorWidth(40);
        mTabLayout.setDividerWidth(1);
        mTabLayout.setDividerColor(mContext.getResources().getColor(R.color.divider_color));
        reloadTabLayout();
    }
}
