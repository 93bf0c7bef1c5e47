/*
 * Hosts the storage and pickup record lists as two tabs, each an AccessGoodListFragment put into
 * record mode with setType before it is shown. getTitles and getFragments return arrays whose
 * positions must line up: index 0 pairs the storage title with the type 3 fragment, and index 1
 * pairs the pickup title with the type 2 fragment. initialize styles the navigation bar and tab
 * strip, then calls reloadTabLayout.
 */
package com.weltaren.AccessGood.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.weltaren.Activity.fragment.PageFragment;
import com.weltaren.R;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

public class AccessGoodManagerFragment extends PageFragment {
    AccessGoodListFragment mGetRecordFragment,mSaveRecordFragment;
    @Override
    public String[] getTitles() {
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("存货记录");
        tabs.add("取货记录");
        return tabs.toArray(new String[tabs.size()]);
    }

    @Override
    public Fragment[] getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        mGetRecordFragment = new AccessGoodListFragment();
        // setType has to be called here, before the fragment is displayed, because its initialize
        // reads the type once.
        mGetRecordFragment.setType(2);

        mSaveRecordFragment = new AccessGoodListFragment();
        mSaveRecordFragment.setType(3);

        // The insertion order mirrors getTitles, so swapping these lines would label each list
        // with the other tab's title.
        fragments.add(mSaveRecordFragment);
        fragments.add(mGetRecordFragment);
        return fragments.toArray(new Fragment[fragments.size()]);
    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        getNavigationBar().setTitle("存取记录");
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
        mTabLayout.setTabSpaceEqual(true);
        mTabLayout.setDividerWidth(1);
        mTabLayout.setDividerColor(mContext.getResources().getColor(R.color.divider_color));
        // Runs after the tab strip settings above.
        reloadTabLayout();
    }
}
