// Stand-in for PhotoView (com.bm.library): a small replacement written from the app's calls. An
// ImageView that can zoom from / back to another view's on-screen rectangle (scale and translation
// animated together), and after enable() can be pinch-zoomed.
package com.bm.library;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private int mAnimaDuring = 340;
    private boolean mEnabled;
    private boolean mScaling;
    private Info mPendingFrom;
    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public static Info getImageViewInfo(ImageView imageView) {
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        return new Info(location[0], location[1], imageView.getWidth(), imageView.getHeight());
    }

    public void setAnimaDuring(int during) {
        mAnimaDuring = during;
    }

    /** Turns on pinch zoom. */
    public void enable() {
        mEnabled = true;
        if (mScaleDetector == null) {
            mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    mScaling = true;
                    float scale = Math.max(1f, Math.min(3f, getScaleX() * detector.getScaleFactor()));
                    setScaleX(scale);
                    setScaleY(scale);
                    return true;
                }
            });
        }
    }

    /** Zooms out of the rectangle in info into this view's own place (once it is laid out). */
    public void animaFrom(Info info) {
        if (getWidth() == 0 || getHeight() == 0) {
            mPendingFrom = info;
            return;
        }
        if (info.mWidth == 0 || info.mHeight == 0) {
            return;
        }
        float[] center = ownCenter();
        setScaleX((float) info.mWidth / getWidth());
        setScaleY((float) info.mHeight / getHeight());
        setTranslationX(centerX(info) - center[0]);
        setTranslationY(centerY(info) - center[1]);
        animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(mAnimaDuring).start();
    }

    /** Shrinks this view into the rectangle in info, then runs completion. */
    public void animaTo(Info info, Runnable completion) {
        if (getWidth() == 0 || getHeight() == 0 || info.mWidth == 0 || info.mHeight == 0) {
            completion.run();
            return;
        }
        float[] center = ownCenter();
        float dx = centerX(info) - center[0];
        float dy = centerY(info) - center[1];
        animate().scaleX((float) info.mWidth / getWidth()).scaleY((float) info.mHeight / getHeight())
                .translationX(dx).translationY(dy).setDuration(mAnimaDuring).withEndAction(completion).start();
    }

    /** This view's on-screen centre without its current scale and translation (pivot is the centre). */
    private float[] ownCenter() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new float[]{location[0] + getWidth() * getScaleX() / 2 - getTranslationX(),
                location[1] + getHeight() * getScaleY() / 2 - getTranslationY()};
    }

    private static float centerX(Info info) {
        return info.mLeft + info.mWidth / 2f;
    }

    private static float centerY(Info info) {
        return info.mTop + info.mHeight / 2f;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mPendingFrom != null && getWidth() > 0 && getHeight() > 0) {
            Info from = mPendingFrom;
            mPendingFrom = null;
            animaFrom(from);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mScaling = false;
        }
        mScaleDetector.onTouchEvent(event);
        if (mScaling && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A pinch is not a tap: end the press without a click.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
