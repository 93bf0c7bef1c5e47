/*
 * Builds the college screen as three tabs whose titles and fragments are returned as parallel
 * arrays, so the title at index i labels the CollegeListFragment created with type i+1. initialize
 * styles the navigation bar, wires its back button, reads the store flag from the bundle and then
 * reloads the tab layout.
 */
package com.weltaren.College.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.weltaren.Activity.fragment.PageFragment;
import com.weltaren.R;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;

public class CollegePagerFragment extends PageFragment {
    /**
     * Read from the bundle's EXTRA_VALUE key and handed to every list fragment.
     */
    Boolean mIsStore;

    @Override
    public String[] getTitles() {
        ArrayList<String> arr = new ArrayList<>();
        arr.add("精选");
        arr.add("视频");
        arr.add("音频");
        return arr.toArray(new String[arr.size()]);
    }

    @Override
    public Fragment[] getFragments() {
        ArrayList<Fragment> arr = new ArrayList<>();
        // Loop index i matches the title at the same index, giving list types 1, 2 and 3.
        for(int i = 0;i < 3;i++){
            CollegeListFragment fragment = new CollegeListFragment();
            fragment.setType(i+1);
            fragment.setIsStore(mIsStore);
            arr.add(fragment);
        }
        return arr.toArray(new Fragment[arr.size()]);
    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup rootView, Bundle savedBundle) {
        super.initialize(inflater, rootView, savedBundle);
        getNavigationBar().setTitle("星河学院");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,getDrawable(R.drawable.back_icon_gray),0)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        back();
                    }
                });
        // Read before reloadTabLayout is called, within this same initialize.
        mIsStore = getExtraBooleanFromBundle("com.qianseit.EXTRA_VALUE");
        mTabLayout.setTabSpaceEqual(true);
        mTabLayout.setIndicatorWidth(40);
        reloadTabLayout();
    }

}
