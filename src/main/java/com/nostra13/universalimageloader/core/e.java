package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.widget.ImageView;

/**
 * The maker's image-loading entry over Universal Image Loader: a(context) sets the loader up once
 * with the default configuration, a(context, url, view, options) shows an image, c() empties the
 * loader's memory and disk caches. A local file path (as a picked photo's) is shown as a file:// URI.
 */
public class e {
    private static final e INSTANCE = new e();

    public static e a() {
        return INSTANCE;
    }

    public void a(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public void a(Context context, String url, ImageView view, DisplayImageOptions options) {
        a(context);
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    public void c() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }
}
