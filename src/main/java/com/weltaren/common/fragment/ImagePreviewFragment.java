/*
 * Shows a list of images in a full-screen dialog, one PhotoView page each, opened from a thumbnail
 * ImageView. showFromImageView captures the thumbnail's drawable and geometry, and the first page
 * the pager builds afterwards uses them to animate out from the thumbnail. The background then
 * fades in, and when that fade ends the page counter appears. dismissImageDialog reverses this: it
 * asks the ImagePreviewHandler for the thumbnail of the current page and animates the page back
 * onto it, or closes at once if there is none.
 */
package com.weltaren.common.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weltaren.R;
import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ImagePreviewFragment implements Animation.AnimationListener {

    /**
     * Routes the back key through dismissImageDialog so that it plays the closing animation. The
     * flag makes any further back press do nothing.
     */
    class ImageDialog extends Dialog {

        public ImageDialog(Context context) {
            super(context);
        }

        public ImageDialog(Context context, int theme) {
            super(context, theme);
        }

        public ImageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        boolean dismiss = false;

        @Override
        public void onBackPressed() {
            if (!dismiss) {
                dismiss = true;
                dismissImageDialog();
            }
        }
    }

    ArrayList<String> mImageURLs;
    /**
     * Hand-off from showFromImageView to instantiateItem. The first page created after showing
     * reads both values and clears them, so only that page starts from the thumbnail.
     */
    Drawable mDrawable;
    Info mInfo;
    Context mContext;
    ImageDialog mDialog;
    FrameLayout mContainer;
    /**
     * When true, each string is a file path decoded synchronously with BitmapFactory; otherwise it
     * is passed to ImageLoaderUtil.
     */
    boolean mIsLocalPath = false;
    TextView mCountTextView;
    ViewPager mViewPager;
    View mBackgroundView;
    /**
     * Fades in the background over 300 ms; this class listens for its end to reveal the counter.
     */
    AlphaAnimation mIn = new AlphaAnimation(0, 1);

    ImagePreviewHandler mImagePreviewHandler;

    public ImagePreviewHandler getImagePreviewHandler() {
        return mImagePreviewHandler;
    }


    public void setImagePreviewHandler(ImagePreviewHandler handler) {
        this.mImagePreviewHandler = handler;
    }

    /**
     * Builds the dialog and pager without showing them. Cancelling and outside touches are
     * disabled, so the dialog closes only through dismissImageDialog.
     */
    public ImagePreviewFragment(Context context, ArrayList<String> urls, int selectedIndex, boolean isLocalPath) {
        this.mImageURLs = urls;
        this.mContext = context;
        this.mIsLocalPath = isLocalPath;

        mDialog = new ImageDialog(mContext, R.style.Theme_img_preview_dialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        mContainer = (FrameLayout) View.inflate(context, R.layout.image_preview_dialog, null);
        mBackgroundView = mContainer.findViewById(R.id.bg);
        mViewPager = (ViewPager) mContainer.findViewById(R.id.view_pager);
        mViewPager.setPageMargin(SizeUtil.pxFormDip(10, mContext));
        mCountTextView = (TextView) mContainer.findViewById(R.id.img_count);
        mDialog.setContentView(mContainer);

        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mImageURLs.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                PhotoView view = new PhotoView(mContext);
                view.setAnimaDuring(300);
                // The tag equals the position so dismissImageDialog can find the current page with
                // findViewWithTag.
                view.setTag(position);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dismissImageDialog();
                    }
                });
                view.enable();
                container.addView(view);
                // Only the first page built after showFromImageView takes this branch; later pages
                // load normally.
                if (mInfo != null) {
                    view.animaFrom(mInfo);
                    mInfo = null;
                    view.setImageDrawable(mDrawable);
                    mDrawable = null;
                } else {
                    if (mIsLocalPath) {
                        Bitmap bitmap = BitmapFactory.decodeFile(mImageURLs.get(position));
                        view.setImageBitmap(bitmap);
                    } else {
                        ImageLoaderUtil.displayImage(view, mImageURLs.get(position), ImageScaleType.NONE);
                    }
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The counter is one-based, so position 0 of 3 images shows "1/3".
                mCountTextView.setText((arg0 + 1) + "/" + mImageURLs.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Jumps to the start image without a scroll animation.
        mViewPager.setCurrentItem(selectedIndex, false);

        mIn.setDuration(300);
        mIn.setAnimationListener(this);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The counter stays hidden until the fade-in ends, and it is not shown for an empty list.
        if (mIn == animation) {
            if (mImageURLs.size() > 0) {
                mCountTextView.setVisibility(View.VISIBLE);
                mCountTextView.setText((mViewPager.getCurrentItem() + 1) + "/" + mImageURLs.size());
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * A call while the dialog is already showing is ignored. The window is made transparent and
     * full-screen. The thumbnail's drawable and geometry are captured after show() but before the
     * pager builds its pages, so that the first page can consume them.
     */
    public void showFromImageView(ImageView imageView) {
        if (mDialog.isShowing()) {
            return;
        }
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.transparent)));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        mDrawable = imageView.getDrawable();
        mInfo = PhotoView.getImageViewInfo(imageView);
        mBackgroundView.startAnimation(mIn);
    }

    /**
     * Shrinks the current page back onto its thumbnail if the handler returns one for the current
     * index. The counter and background are hidden and the container is disabled during the
     * animation. When the animation finishes, the pager is hidden and the dialog dismissed.
     * Without a handler or thumbnail, it dismisses immediately.
     */
    public void dismissImageDialog() {
        ImageView imageView = null;
        if (mImagePreviewHandler != null) {
            imageView = mImagePreviewHandler.getImageView(mViewPager.getCurrentItem());
        }
        if (imageView != null) {
            PhotoView photoView = (PhotoView) mViewPager.findViewWithTag(mViewPager.getCurrentItem());
            mCountTextView.setVisibility(android.view.View.GONE);
            mBackgroundView.setVisibility(android.view.View.GONE);
            mContainer.setEnabled(false);
            photoView.animaTo(PhotoView.getImageViewInfo(imageView), new Runnable() {

                @Override
                public void run() {
                    mViewPager.setVisibility(View.INVISIBLE);
                    mDialog.dismiss();
                }
            });
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * Maps a page index to the on-screen ImageView it came from. Returning null makes dismissal
     * skip the animation.
     */
    public interface ImagePreviewHandler {

        public ImageView getImageView(int index);
    }
}
