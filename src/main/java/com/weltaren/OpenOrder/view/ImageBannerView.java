/*
 * Displays a list of image URLs as a cyclic, auto-playing ViewPager with a page indicator on top.
 * The constructor builds both child views and a CyclePagerAdapter whose page count and cell
 * contents come from mInfos. The adapter is attached to the pager on the first setInfos call that
 * passes a new list; later new lists only refresh it. mRadius decides, per cell, whether images
 * load plain or rounded.
 */
package com.weltaren.OpenOrder.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.weltaren.R;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.viewPager.CyclePagerAdapter;
import com.lhx.library.viewPager.PageControl;

import java.util.ArrayList;

public class ImageBannerView extends FrameLayout{
    public PageControl mPageControl;
    CyclePagerAdapter mAdapter;
    ArrayList<String> mInfos;
    ViewPager mViewPager;

    int mRadius = 0;

    public ImageBannerView(Context context) {
        this(context,null);
    }

    public ImageBannerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ImageBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor no children or adapter are created, so the other methods must not
        // be called there.
        if(isInEditMode()){
            return;
        }
        mViewPager = new ViewPager(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the pager fills the frame, while the
        // indicator wraps its dots and sits bottom-center, 10 dp above the edge.
        FrameLayout.LayoutParams lp = new LayoutParams(-1,-1);
        mViewPager.setLayoutParams(lp);
        addView(mViewPager);

        mPageControl = new PageControl(context);
        mPageControl.setSelectedColor(Color.parseColor("#ed1c24"));
        mPageControl.setNormalColor(Color.WHITE);
        FrameLayout.LayoutParams lp1 = new LayoutParams(-2,-2);
        lp1.gravity = Gravity.BOTTOM|Gravity.CENTER;
        lp1.bottomMargin = SizeUtil.pxFormDip(10,context);
        mPageControl.setLayoutParams(lp1);
        addView(mPageControl);

        mAdapter = new CyclePagerAdapter(mViewPager) {
            @Override
            public Object instantiateItemForRealPosition(View view, int position, int realPosition) {
                if (view == null) {
                    view = View.inflate(context, R.layout.banner_image_cell, null);
                }
                view.setTag(position);
                String imageUrl = mInfos.get(position);
                final ImageView imageView = ViewHolder.get(view, R.id.adImage);
                // A radius of 0 selects plain loading; any other value loads a rounded image with
                // that radius.
                if(mRadius==0)
                    ImageLoaderUtil.displayImage(imageView, imageUrl);
                else
                    ImageLoaderUtil.displayRoundImage(imageView,imageUrl,mRadius);
                return view;
            }

            @Override
            public int getRealCount() {
                // With no list set, the adapter reports zero pages.
                return mInfos != null ? mInfos.size() : 0;
            }
        };
        mAdapter.setShouldAutoPlay(true);
        mPageControl.setViewPager(mViewPager);
    }

    public int getCurrentPosition() {
        // Maps the pager's item index to an index into mInfos through the adapter.
        return mAdapter.getRealPosition(mViewPager.getCurrentItem());
    }

    public void setPosition(int index) {
        mAdapter.scrollToPosition(index, false);
    }

    public PageControl getPageControl() {
        return mPageControl;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setInfos(ArrayList<String> infos) {
        // A call with the same list reference does nothing, so changes made to that list in place
        // are not shown until a different list is passed.
        if (mInfos != infos) {
            mInfos = infos;
            if (mViewPager.getAdapter() == null) {
                mViewPager.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setRadius(int radius){
        // Only affects cells instantiated after this call.
        mRadius=radius;
    }



}
