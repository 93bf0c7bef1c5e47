package com.weltaren.Activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weltaren.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.lhx.library.fragment.AppBaseFragment;

/**
 * A tab strip over a ViewPager of child fragments. Subclasses style mTabLayout in initialize and
 * then call reloadTabLayout, which is the first time getTitles and getFragments are asked for.
 */
public abstract class PageFragment extends AppBaseFragment {

    protected SlidingTabLayout mTabLayout;
    protected ViewPager mViewPager;

    private Fragment[] mFragments;
    private String[] mTitles;
    private PageAdapter mAdapter;

    public abstract String[] getTitles();

    public abstract Fragment[] getFragments();

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.page_fragment_tabs);
        mTabLayout = findViewById(R.id.page_tab_layout);
        mViewPager = findViewById(R.id.page_view_pager);
        mAdapter = null;

        mTabLayout.setTextSelectColor(getColor(R.color.theme_color));
        mTabLayout.setTextUnselectColor(getColor(R.color.black));
        mTabLayout.setIndicatorColor(getColor(R.color.theme_color));
        mTabLayout.setUnderlineColor(getColor(R.color.divider_color));
        mTabLayout.setUnderlineHeight(1);
    }

    /**
     * Asks the subclass for its pages and titles again and shows them. Pages already in the pager
     * are kept, so the titles can be refreshed without reloading the pages.
     */
    public void reloadTabLayout() {
        mFragments = getFragments();
        mTitles = getTitles();
        if (mAdapter == null) {
            mAdapter = new PageAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mTabLayout.setViewPager(mViewPager);
        } else {
            mAdapter.notifyDataSetChanged();
            mTabLayout.notifyDataSetChanged();
        }
    }

    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
