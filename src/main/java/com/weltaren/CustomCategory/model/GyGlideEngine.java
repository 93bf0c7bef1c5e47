/*
 * Adapts Glide to Matisse's ImageEngine interface, so the picker loads its thumbnails and previews
 * through Glide. Thumbnails are square and center-cropped with a placeholder. Full images keep the
 * caller's size limits and load at high priority.
 */
package com.weltaren.CustomCategory.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zhihu.matisse.engine.ImageEngine;

public class GyGlideEngine implements ImageEngine {

    /**
     * Forces a square resize: for example, resize 200 gives a 200x200 center-cropped thumbnail,
     * with the placeholder shown until the image arrives.
     */
    @Override
    public void loadThumbnail(@NonNull Context context, int resize, @NonNull Drawable placeholder, @NonNull ImageView imageView, @NonNull Uri uri) {
        Glide.with(context)
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Uses the same request as loadThumbnail, so GIF thumbnails get the same square crop.
     */
    @Override
    public void loadGifThumbnail(@NonNull Context context, int resize, @NonNull Drawable placeholder, @NonNull ImageView imageView, @NonNull Uri uri) {
        Glide.with(context)
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Fits the whole image within resizeX by resizeY at high priority, with no cropping and no
     * placeholder.
     */
    @Override
    public void loadImage(@NonNull Context context, int resizeX, int resizeY, @NonNull ImageView imageView, @NonNull Uri uri) {
        Glide.with(context)
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter()
                .into(imageView);
    }

    /**
     * Works like loadImage but without fitCenter.
     */
    @Override
    public void loadGifImage(@NonNull Context context, int resizeX, int resizeY, @NonNull ImageView imageView, @NonNull Uri uri) {
        Glide.with(context)
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    /**
     * Reports GIF support to the picker, which the GIF loaders above serve.
     */
    @Override
    public boolean supportAnimatedGif() {
        return true;
    }

}
