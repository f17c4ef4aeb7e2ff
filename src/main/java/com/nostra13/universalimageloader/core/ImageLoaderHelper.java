package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import jp.wasabeef.glide.transformations.CropTransformation;

/**
 * The maker's image-loading entry over Universal Image Loader: init(context) sets the loader up once
 * with the default configuration, displayImage(context, url, view, options) shows an image,
 * clearCaches() empties the loader's memory and disk caches. A local file path (as a picked photo's) is shown as a file:// URI.
 * With a listener it is told when the image is shown or fails; with a crop the picture is loaded through
 * Glide, cut to the crop.
 */
public class ImageLoaderHelper {
    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public void displayImage(Context context, String url, ImageView view, DisplayImageOptions options) {
        init(context);
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    public void displayImage(String url, ImageView view, DisplayImageOptions options) {
        displayImage(view.getContext(), url, view, options);
    }

    public void displayImage(Context context, String url, ImageView view, DisplayImageOptions options,
                  ImageLoadingListener listener) {
        init(context);
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        ImageLoader.getInstance().displayImage(url, view, options, listener);
    }

    public void displayImage(Context context, final String url, ImageView view, DisplayImageOptions options,
                  final ImageLoadingListener listener, CropTransformation crop) {
        Drawable placeholder = options != null ? options.getImageOnLoading(context.getResources()) : null;
        Drawable failure = options != null ? options.getImageOnFail(context.getResources()) : null;
        if (listener != null) {
            listener.onLoadingStarted(url, view);
        }
        Glide.with(context).load(url).asBitmap().transform(crop).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholder).error(failure)
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        super.onResourceReady(resource, animation);
                        if (listener != null) {
                            listener.onLoadingComplete(url, getView(), resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (listener != null) {
                            listener.onLoadingFailed(url, getView(), new FailReason(FailReason.FailType.UNKNOWN, e));
                        }
                    }
                });
    }

    public void clearCaches() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }
}
