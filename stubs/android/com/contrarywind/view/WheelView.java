// Stand-in for the Android-PickerView wheel library (com.contrarywind): a small replacement written
// from the app's calls. Draws the adapter's items around the selected one; a vertical drag moves the
// selection, which is reported to the OnItemSelectedListener when the finger lifts.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic = true;
    private int mCurrentItem;
    private float mOffset;
    private float mLastY;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final float mItemHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * The text size (17sp) and colours are fixed here; the library's WheelView reads them from its
     * XML attributes.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                getResources().getDisplayMetrics()));
        mLinePaint.setColor(Color.LTGRAY);
        mItemHeight = mTextPaint.getTextSize() * 2.2f;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
        mOffset = 0;
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** The adapter index shown at distance step from the current item, or -1 past the ends. */
    private int indexAt(int step) {
        int count = count();
        int index = mCurrentItem + step;
        if (mCyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, count - 1));
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int step = -half; step <= half; step++) {
            int index = indexAt(step);
            if (index < 0) {
                continue;
            }
            float y = centerY + step * mItemHeight + mOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * half));
            mTextPaint.setColor(Math.abs(y - centerY) < mItemHeight / 2 ? Color.BLACK : Color.GRAY);
            mTextPaint.setAlpha((int) (255 * (1 - distance * 0.7f)));
            canvas.drawText(String.valueOf(mAdapter.getItem(index)), getWidth() / 2f, y - textOffset, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = count();
        if (count == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentItem = Math.max(0, Math.min(mCurrentItem, count - 1));
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Whole items dragged past the centre become the new current item.
                while (mOffset > mItemHeight / 2 && (mCyclic || mCurrentItem > 0)) {
                    mCurrentItem = indexAt(-1);
                    mOffset -= mItemHeight;
                }
                while (mOffset < -mItemHeight / 2 && (mCyclic || mCurrentItem < count - 1)) {
                    mCurrentItem = indexAt(1);
                    mOffset += mItemHeight;
                }
                mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
                invalidate();
                return true;
            // When the finger lifts, the wheel snaps at once to the current item and reports it.
            // The library's WheelView instead flings, smooth-scrolls to rest, and reports the item
            // after that.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onItemSelected(mCurrentItem);
                }
                return true;
        }
        return true;
    }
}
