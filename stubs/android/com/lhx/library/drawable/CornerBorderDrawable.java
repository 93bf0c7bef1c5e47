// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Rounded-rectangle fill with an optional border drawn inside the bounds. All sizes are px.
 */
public class CornerBorderDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    private int mFillColor = Color.TRANSPARENT;
    private int mStrokeColor = Color.TRANSPARENT;
    private int mStrokeWidth;
    private int mAlpha = 255;
    // leftTop, leftBottom, rightTop, rightBottom (the order the setter takes)
    private final int[] mRadii = new int[4];

    public CornerBorderDrawable() {
    }

    public void setBackgroundColor(int color) {
        mFillColor = color;
        invalidateSelf();
    }

    public void setBorderColor(int color) {
        mStrokeColor = color;
        invalidateSelf();
    }

    public void setBorderWidth(int width) {
        mStrokeWidth = width;
        invalidateSelf();
    }

    public void setCornerRadius(int radius) {
        setCornerRadius(radius, radius, radius, radius);
    }

    public void setCornerRadius(int leftTop, int leftBottom, int rightTop, int rightBottom) {
        mRadii[0] = leftTop;
        mRadii[1] = leftBottom;
        mRadii[2] = rightTop;
        mRadii[3] = rightBottom;
        invalidateSelf();
    }

    /** Makes this drawable the view's background; the view's padding is kept. */
    public void attachView(View view) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(this);
        view.setPadding(left, top, right, bottom);
    }

    /** With copy true, a copy with the same settings becomes the background, so one set-up can serve several views. */
    public void attachView(View view, boolean copy) {
        if (copy) {
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.mFillColor = mFillColor;
            drawable.mStrokeColor = mStrokeColor;
            drawable.mStrokeWidth = mStrokeWidth;
            System.arraycopy(mRadii, 0, drawable.mRadii, 0, mRadii.length);
            drawable.attachView(view);
        } else {
            attachView(view);
        }
    }

    /** Same as attachView(View); the app calls both spellings. */
    public void attatchView(View view) {
        attachView(view);
    }

    /** Same as attachView(View, boolean). */
    public void attatchView(View view, boolean copy) {
        attachView(view, copy);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (Color.alpha(mFillColor) != 0) {
            mRect.set(bounds);
            buildPath(0);
            mPaint.setStyle(Paint.Style.FILL);
            setPaintColor(mFillColor);
            canvas.drawPath(mPath, mPaint);
        }
        if (mStrokeWidth > 0 && Color.alpha(mStrokeColor) != 0) {
            float half = mStrokeWidth / 2f;
            mRect.set(bounds);
            mRect.inset(half, half);
            buildPath(half);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth);
            setPaintColor(mStrokeColor);
            canvas.drawPath(mPath, mPaint);
        }
    }

    private void setPaintColor(int color) {
        mPaint.setColor(color);
        mPaint.setAlpha(Color.alpha(color) * mAlpha / 255);
    }

    private void buildPath(float inset) {
        float lt = Math.max(0, mRadii[0] - inset);
        float lb = Math.max(0, mRadii[1] - inset);
        float rt = Math.max(0, mRadii[2] - inset);
        float rb = Math.max(0, mRadii[3] - inset);
        mPath.reset();
        mPath.addRoundRect(mRect, new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
