/*
 * Wraps Universal Image Loader. getImageLoader returns its shared instance, getPhotoImageOption
 * builds display options, and the displayImage overloads forward to that instance. As the library
 * requires, the shared loader must be initialised with a configuration before any image is
 * displayed.
 */
package com.weltaren.share.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.weltaren.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtil {
	/**
	 * Returns the library singleton, so every caller shares one loader and its caches.
	 */
	public static ImageLoader getImageLoader(Context context) {
		return ImageLoader.getInstance();
	}

	/**
	 * 加载图片时的加载方式 用法：ImageLoaderUtil.getImageLoader(getActivity()).
	 * displayImage("http:url", imageView,
	 * ImageLoaderUtil.getPhotoImageOption());
	 */
	public static DisplayImageOptions getPhotoImageOption() {

		// A new options object is built on each call. The holder drawable shows while loading, on
		// a failed load and for an empty URL, and RGB_565 stores two bytes per pixel, half of
		// ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.holder)
				.showImageOnFail(R.drawable.holder)
				.showImageOnLoading(R.drawable.holder).extraForDownloader(1)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	public static void displayImage(Context context, ImageView imageView,
			String url, DisplayImageOptions options) {
		getImageLoader(context).displayImage(url, imageView, options);
	}

	public static void displayImage(Context context, ImageView imageView,
			String url, DisplayImageOptions options, ImageLoadingListener listener) {
		// listener receives the loading callbacks for this one request only.
		getImageLoader(context).displayImage(url, imageView, options, listener);
	}
}
