/*
 * Sets up a three-tab pager for image review, with one ApplyImageListFragment per review status.
 * getTitles and getFragments return parallel arrays: the title at index i labels the fragment
 * created with status i + 1. initialize styles the navigation bar and the tab strip, and then
 * calls reloadTabLayout.
 */
package com.weltaren.CustomCategory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.weltaren.Activity.fragment.PageFragment;
import com.weltaren.R;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ApplyImageListPageFragment extends PageFragment {

    @Override
    public String[] getTitles() {
        List<String> list = new ArrayList<>();
        list.add("正在审核");
        list.add("审核成功");
        list.add("审核失败");
        return list.toArray(new String[list.size()]);
    }

    @Override
    public Fragment[] getFragments() {
        List<Fragment> list = new ArrayList<>();
        ApplyImageListFragment fragment = new ApplyImageListFragment();
        // Status 1 matches the "being reviewed" tab, and the detail page allows editing only for
        // that status.
        fragment.setmStatus(1);
        list.add(fragment);
        fragment = new ApplyImageListFragment();
        // Status 2 belongs to the second title, and status 3 to the third; changing the order here
        // without changing getTitles would give tabs the wrong labels.
        fragment.setmStatus(2);
        list.add(fragment);
        fragment = new ApplyImageListFragment();
        fragment.setmStatus(3);
        list.add(fragment);
        return list.toArray(new Fragment[list.size()]);
    }

    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.initialize(layoutInflater, viewGroup, bundle);

        getNavigationBar().setTitle("图片审核");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        // The tab strip is styled with no underline, a 40-wide, 4-high rounded indicator in the
        // theme colour, 1-wide dividers and equal tab widths, and reloadTabLayout runs after these
        // settings.
        mTabLayout.setUnderlineHeight(0);
        mTabLayout.setIndicatorWidth(40);
        mTabLayout.setIndicatorHeight(4);
        mTabLayout.setIndicatorColor(mContext.getResources().getColor(R.color.theme_color));
        mTabLayout.setIndicatorCornerRadius(2);
        mTabLayout.setDividerWidth(1);
        mTabLayout.setDividerColor(mContext.getResources().getColor(R.color.divider_color));
        mTabLayout.setTabSpaceEqual(true);
        reloadTabLayout();

    }
}
