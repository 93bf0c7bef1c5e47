/*
 * Builds a PopupWindow in steps. The setters store the content view, animation style and focus
 * flag on the builder. apply then creates the window from them and lets the OnViewListener set up
 * views inside the content. setContentView has to come before apply, because apply builds the
 * window from mContentView. Setters called after apply don't change a window already made.
 */
package com.weltaren.College.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Builder around a PopupWindow: set the content layout and options, then apply() creates the
 * window and hands its content view to the OnViewListener.
 */
public class EasyPopup {

    PopupWindow mPopupWindow;
    View mContentView;
    int mAnimationStyle;
    boolean mFocusAndOutsideEnable;
    OnViewListener mOnViewListener;

    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutRes) {
        // Inflated with no parent, so the root's XML layout params are ignored. The window gets
        // its wrap-content size in apply.
        mContentView = LayoutInflater.from(context).inflate(layoutRes, null);
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        mFocusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        mOnViewListener = listener;
        return this;
    }

    public EasyPopup apply() {
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(mAnimationStyle);
        // One flag drives both focus and outside touch, so a popup either takes focus and closes
        // on outside taps or does neither.
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        // A background is needed for outside touches to dismiss the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mOnViewListener != null) {
            mOnViewListener.initViews(mContentView, this);
        }
        return this;
    }

    public void dismiss() {
        // Does nothing before apply, since no window exists yet.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
