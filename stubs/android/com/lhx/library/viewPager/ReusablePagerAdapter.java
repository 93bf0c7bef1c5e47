// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.viewPager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * PagerAdapter that hands page views removed from the pager back to the subclass for reuse.
 * The subclass supplies getCount() and builds or rebinds a page in instantiateItemForRealPosition.
 */
public abstract class ReusablePagerAdapter extends PagerAdapter {

    private final ArrayList<View> mReusableViews = new ArrayList<>();

    public ReusablePagerAdapter(ViewPager viewPager) {
    }

    /**
     * Returns the page view for data index realPosition. convertView is a recycled page or null.
     * The third argument is the pager position.
     */
    public abstract Object instantiateItemForRealPosition(View convertView, int realPosition, int pagerPosition);

    // Maps a pager position to a data index; CyclePagerAdapter wraps it around.
    int toRealPosition(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mReusableViews.isEmpty() ? null : mReusableViews.remove(mReusableViews.size() - 1);
        View view = (View) instantiateItemForRealPosition(convertView, toRealPosition(position), position);
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mReusableViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    // Pages are rebuilt after notifyDataSetChanged, so new data shows on the visible pages too.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
