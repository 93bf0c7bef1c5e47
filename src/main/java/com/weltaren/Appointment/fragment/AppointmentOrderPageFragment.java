/*
 * Holds the "all appointments" screen: a tab page with three tabs, each an
 * AppointOrderListFragment filtered by one status code. getTitles and getFragments must give their
 * entries in the same order, because the tab at index i shows the title at index i and the
 * fragment at index i. Tabs 1 to 3 use statuses 1, 2 and 3, the same codes the detail screen uses
 * for in-progress, finished and cancelled.
 */
package com.weltaren.Appointment.fragment;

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

public class AppointmentOrderPageFragment extends PageFragment {

    @Override
    public String[] getTitles() {
        List<String> titles = new ArrayList<>();
        titles.add("预约中");
        titles.add("已完成");
        titles.add("已取消");

        return titles.toArray(new String[titles.size()]);
    }

    @Override
    public Fragment[] getFragments() {
        List<Fragment> fragments = new ArrayList<>();

        AppointOrderListFragment fragment = new AppointOrderListFragment();
        // Status 1 is the in-progress code, the only status for which the detail screen shows its
        // cancel and check-out buttons.
        fragment.setmStatus(1);
        fragments.add(fragment);

        AppointOrderListFragment fragment2 = new AppointOrderListFragment();
        fragment2.setmStatus(2);
        fragments.add(fragment2);

        AppointOrderListFragment fragment3 = new AppointOrderListFragment();
        fragment3.setmStatus(3);
        fragments.add(fragment3);

        return fragments.toArray(new Fragment[fragments.size()]);
    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's initialize runs first, and then this method sets the navigation bar and the
        // styling of the existing mTabLayout.
        super.initialize(inflater, container, savedInstanceState);

        getNavigationBar().setTitle("全部预约");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));

        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        // Hides the underline and draws a rounded theme-colored indicator 35 wide and 4 high, with
        // equal-width tabs separated by 1-wide dividers.
        mTabLayout.setUnderlineHeight(0);
        mTabLayout.setIndicatorWidth(35);
        mTabLayout.setIndicatorHeight(4);
        mTabLayout.setIndicatorColor(mContext.getResources().getColor(R.color.theme_color));
        mTabLayout.setIndicatorCornerRadius(2);
        mTabLayout.setDividerWidth(1);
        mTabLayout.setDividerColor(mContext.getResources().getColor(R.color.divider_color));
        mTabLayout.setTabSpaceEqual(true);

        // Rebuilds the tabs as the final step, after all the tab styling above has been set.
        reloadTabLayout();
    }
    
}
