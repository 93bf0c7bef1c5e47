// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.viewPager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Endless banner adapter: with more than one page the pager count is a large multiple of
 * getRealCount() and the pager starts in the middle. Optionally advances every few seconds,
 * pausing while the user drags and while the pager is off screen.
 */
public abstract class CyclePagerAdapter extends ReusablePagerAdapter {

    private static final int LOOPS = 1000;
    private static final long AUTO_PLAY_INTERVAL = 4000;

    private final ViewPager mPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAutoPlay;
    private boolean mDragging;

    private final Runnable mAutoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAutoPlay && !mDragging && mPager.getAdapter() == CyclePagerAdapter.this && getRealCount() > 1
                    && mPager.getWindowToken() != null) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            }
            scheduleAutoPlay();
        }
    };

    public CyclePagerAdapter(ViewPager viewPager) {
        super(viewPager);
        mPager = viewPager;
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                if (newAdapter == CyclePagerAdapter.this) {
                    pager.setCurrentItem(startPosition(), false);
                    scheduleAutoPlay();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scheduleAutoPlay();
                }
            }
        });
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                scheduleAutoPlay();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeCallbacks(mAutoPlayRunnable);
            }
        });
    }

    public abstract int getRealCount();

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return realCount > 1 ? realCount * LOOPS : realCount;
    }

    public int getRealPosition(int position) {
        int realCount = getRealCount();
        return realCount == 0 ? 0 : position % realCount;
    }

    @Override
    int toRealPosition(int position) {
        return getRealPosition(position);
    }

    /** Shows data index realPosition, moving the least from the current page. */
    public void scrollToPosition(int realPosition, boolean animated) {
        int current = mPager.getCurrentItem();
        mPager.setCurrentItem(current - getRealPosition(current) + realPosition, animated);
    }

    public void setShouldAutoPlay(boolean b) {
        mAutoPlay = b;
        scheduleAutoPlay();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mPager.getAdapter() == this) {
            mPager.setCurrentItem(startPosition(), false);
        }
    }

    // The middle of the pager range, on data index 0.
    private int startPosition() {
        int realCount = getRealCount();
        return realCount > 1 ? realCount * (LOOPS / 2) : 0;
    }

    private void scheduleAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayRunnable);
        if (mAutoPlay && mPager.getWindowToken() != null) {
            mHandler.postDelayed(mAutoPlayRunnable, AUTO_PLAY_INTERVAL);
        }
    }
}
