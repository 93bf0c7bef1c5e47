package com.weltaren.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;

import java.util.List;

/**
 * Up to nine good images in rows of three square cells.
 */
public class ShareGoodImageNineGridLayout extends ViewGroup {

    static final int MAX_COUNT = 9;
    static final int COLUMN_COUNT = 3;
    int mSpacing;
    int mCount;

    public ShareGoodImageNineGridLayout(Context context) {
        super(context);
        mSpacing = SizeUtil.pxFormDip(4, context);
    }

    public ShareGoodImageNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = SizeUtil.pxFormDip(4, context);
    }

    public void setUrlList(List<String> urlList) {
        mCount = urlList == null ? 0 : Math.min(urlList.size(), MAX_COUNT);
        // Image views are reused when the row is recycled.
        while (getChildCount() < mCount) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
        }
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (i < mCount) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(imageView, urlList.get(i));
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        requestLayout();
    }

    int cellSize(int width) {
        return (width - mSpacing * (COLUMN_COUNT - 1)) / COLUMN_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int height = 0;
        if (mCount > 0) {
            int rows = (mCount + COLUMN_COUNT - 1) / COLUMN_COUNT;
            for (int i = 0; i < mCount; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
            height = rows * cell + (rows - 1) * mSpacing;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < mCount; i++) {
            View child = getChildAt(i);
            int left = (i % COLUMN_COUNT) * (cell + mSpacing);
            int top = (i / COLUMN_COUNT) * (cell + mSpacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
