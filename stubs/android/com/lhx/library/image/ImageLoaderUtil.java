// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Loads URLs into ImageViews in the background (Universal-Image-Loader, memory and disk cache).
 * An empty URL or a failed download leaves the view empty, or shows the placeholder when one is
 * given. A later call on the same view replaces a pending one.
 */
public class ImageLoaderUtil {

    public static void displayImage(ImageView iv, String url) {
        display(iv, url, builder());
    }

    public static void displayImage(ImageView iv, String url, ImageScaleType scaleType) {
        display(iv, url, builder().imageScaleType(scaleType));
    }

    public static void displayCircleImage(ImageView iv, String url) {
        display(iv, url, builder().displayer(new CircleBitmapDisplayer()));
    }

    public static void displayCircleImage(ImageView iv, String url, int placeholderResId) {
        display(iv, url, builder().displayer(new CircleBitmapDisplayer())
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId));
    }

    public static void displayRoundImage(ImageView iv, String url, int cornerRadiusPx) {
        display(iv, url, builder().displayer(new RoundedBitmapDisplayer(cornerRadiusPx)));
    }

    private static DisplayImageOptions.Builder builder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true);
    }

    private static void display(ImageView iv, String url, DisplayImageOptions.Builder options) {
        ImageLoader loader = ImageLoader.getInstance();
        // Initialised on first use; the app never does it.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(iv.getContext().getApplicationContext()));
        }
        loader.displayImage(url, iv, options.build());
    }
}
