/*
 * Shows a fixed list of pre-built views as ViewPager pages, adding and removing each view in the
 * container as the pager asks.
 */
package com.weltaren.Home.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> mViewList;

    public ViewPagerAdapter(List<View> viewList){
        mViewList = viewList;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup,  int position, Object object){
        viewGroup.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position){
        viewGroup.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj){
        // instantiateItem returns the view itself as the key, so an identity comparison is enough.
        return view == obj;
    }
}
