// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lhx.library.util.SizeUtil;

import java.util.ArrayList;

/**
 * Horizontally scrolling tab strip fed by a TabLayoutDataSet; tab 0 is selected after each reload.
 */
public class TabLayout extends HorizontalScrollView {

    private LinearLayout mTabContainer;
    private TabLayoutDataSet mTabLayoutDataSet;
    private ArrayList<OnTabSelectedListener> mOnTabSelectedListeners = new ArrayList<>();
    private int mSelectedPosition = -1;

    private int mSelectedTitleColor = 0xff333333;
    private int mNormalTitleColor = 0xff666666;
    private int mSelectedTitleSize = 15;
    private int mNormalTitleSize = 15;
    private int mSelectedIndicatorColor = 0xffff5000;
    private int mSelectedIndicatorHeight;
    private boolean mSelectedIndicatorFill = true;
    private int mSelectedIndicatorWidthPadding;
    private int mTabWidthPadding;
    private boolean mShouldDisplayBottomSeparator = true;
    private Paint mPaint = new Paint();

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        mSelectedIndicatorHeight = SizeUtil.pxFormDip(2, context);
        mTabWidthPadding = SizeUtil.pxFormDip(10, context);
        mTabContainer = new LinearLayout(context);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setSelectedTitleColor(int color) {
        mSelectedTitleColor = color;
        updateTabs();
    }

    public void setNormalTitleColor(int color) {
        mNormalTitleColor = color;
        updateTabs();
    }

    public void setSelectedIndicatorColor(int color) {
        mSelectedIndicatorColor = color;
        invalidate();
    }

    public void setSelectedIndicatorHeight(int height) {
        mSelectedIndicatorHeight = height;
        invalidate();
    }

    public void setShouldDisplayBottomSeparator(boolean display) {
        mShouldDisplayBottomSeparator = display;
        invalidate();
    }

    public void setSelectedIndicatorFill(boolean fill) {
        mSelectedIndicatorFill = fill;
        invalidate();
    }

    public void setTabWidthPadding(int padding) {
        mTabWidthPadding = padding;
        updateTabs();
    }

    public void setSelectedIndicatorWidthPadding(int padding) {
        mSelectedIndicatorWidthPadding = padding;
        invalidate();
    }

    public void setNormalTitleSize(int sp) {
        mNormalTitleSize = sp;
        updateTabs();
    }

    public void setSelectedTitleSize(int sp) {
        mSelectedTitleSize = sp;
        updateTabs();
    }

    /**
     * Rebuilds the tabs from the data set and selects tab 0 (without notifying listeners).
     */
    public void setTabLayoutDataSet(TabLayoutDataSet dataSet) {
        mTabLayoutDataSet = dataSet;
        mTabContainer.removeAllViews();
        int count = dataSet == null ? 0 : dataSet.numberOfTabs(this);
        for (int i = 0; i < count; i++) {
            TabInfo info = new TabInfo();
            dataSet.configureTabInfo(this, info, i);
            TextView tab = new TextView(getContext());
            tab.setText(info.mTitle);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            mTabContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        mSelectedPosition = count > 0 ? 0 : -1;
        scrollTo(0, 0);
        updateTabs();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListeners.add(listener);
    }

    private void selectTab(int position) {
        int old = mSelectedPosition;
        if (old == position) {
            for (OnTabSelectedListener l : new ArrayList<>(mOnTabSelectedListeners)) {
                l.onTabReselected(position, this);
            }
            return;
        }
        mSelectedPosition = position;
        updateTabs();
        View tab = mTabContainer.getChildAt(position);
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        for (OnTabSelectedListener l : new ArrayList<>(mOnTabSelectedListeners)) {
            if (old >= 0) {
                l.onTabUnselected(old, this);
            }
            l.onTabSelected(position, this);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabContainer.getChildAt(i);
            boolean selected = i == mSelectedPosition;
            tab.setTextColor(selected ? mSelectedTitleColor : mNormalTitleColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mSelectedTitleSize : mNormalTitleSize);
            tab.setPadding(mTabWidthPadding, 0, mTabWidthPadding, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int bottom = getHeight();
        if (mShouldDisplayBottomSeparator) {
            mPaint.setColor(0xffdddddd);
            canvas.drawRect(getScrollX(), bottom - 1, getScrollX() + getWidth(), bottom, mPaint);
        }
        if (mSelectedPosition < 0 || mSelectedPosition >= mTabContainer.getChildCount()) {
            return;
        }
        TextView tab = (TextView) mTabContainer.getChildAt(mSelectedPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (!mSelectedIndicatorFill) {
            float width = tab.getPaint().measureText(tab.getText().toString()) + mSelectedIndicatorWidthPadding * 2;
            float center = (left + right) / 2;
            left = center - width / 2;
            right = center + width / 2;
        }
        mPaint.setColor(mSelectedIndicatorColor);
        canvas.drawRect(left, bottom - mSelectedIndicatorHeight, right, bottom, mPaint);
    }

    public interface TabLayoutDataSet {
        int numberOfTabs(TabLayout tabLayout);

        void configureTabInfo(TabLayout tabLayout, TabInfo tabInfo, int index);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, TabLayout tabLayout);

        void onTabReselected(int position, TabLayout tabLayout);

        void onTabUnselected(int position, TabLayout tabLayout);
    }

    public static class TabInfo {
        private String mTitle;

        public void setTitle(String title) {
            mTitle = title;
        }
    }
}
