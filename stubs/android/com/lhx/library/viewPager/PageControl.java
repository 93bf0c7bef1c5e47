// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.viewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of page dots that follows a ViewPager. With a CyclePagerAdapter it shows one dot per
 * real page.
 */
public class PageControl extends View {

    /** Told the 1-based page number each time another page is selected. */
    public ScrollCallBack mCallBack;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelectedColor = Color.WHITE;
    private int mNormalColor = Color.GRAY;
    private int mPointSize;
    private ViewPager mPager;
    private PagerAdapter mObservedAdapter;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public PageControl(Context c) {
        this(c, null);
    }

    public PageControl(Context c, AttributeSet a) {
        super(c, a);
        mPointSize = Math.round(8 * c.getResources().getDisplayMetrics().density);
    }

    public void setSelectedColor(int c) {
        mSelectedColor = c;
        invalidate();
    }

    public void setNormalColor(int c) {
        mNormalColor = c;
        invalidate();
    }

    public void setPointSizeDip(int dip) {
        mPointSize = Math.round(dip * getResources().getDisplayMetrics().density);
        requestLayout();
        invalidate();
    }

    /** Binds to the pager; the pager may get its adapter later. */
    public void setViewPager(ViewPager vp) {
        mPager = vp;
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
                if (mCallBack != null) {
                    mCallBack.onPositionChange(realPosition(position) + 1);
                }
            }
        });
        vp.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                observe(newAdapter);
            }
        });
        observe(vp.getAdapter());
    }

    private void observe(PagerAdapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter instanceof CyclePagerAdapter ? ((CyclePagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    private int realPosition(int position) {
        PagerAdapter adapter = mPager.getAdapter();
        return adapter instanceof CyclePagerAdapter ? ((CyclePagerAdapter) adapter).getRealPosition(position) : position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int width = count == 0 ? 0 : count * mPointSize * 2 - mPointSize;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mPointSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) {
            return;
        }
        int selected = realPosition(mPager.getCurrentItem());
        float radius = mPointSize / 2f;
        float contentWidth = count * mPointSize * 2 - mPointSize;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == selected ? mSelectedColor : mNormalColor);
            canvas.drawCircle(x, y, radius, mPaint);
            x += mPointSize * 2;
        }
    }

    public interface ScrollCallBack {
        void onPositionChange(int position);
    }
}
