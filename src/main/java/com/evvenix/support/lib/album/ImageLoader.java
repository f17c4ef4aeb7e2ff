package com.evvenix.support.lib.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads album pictures off the main thread: the thumbnail when it exists, else the sampled
 * original; the callback runs on the main thread with the original's path as params[0].
 */
public class ImageLoader {

    final String TAG = getClass().getSimpleName();

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params);
    }

    public void loadImage(final ImageView imageView, final String thumbPath, final String imagePath,
                          final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
                        bitmap = BitmapFactory.decodeFile(thumbPath);
                    }
                    if (bitmap == null && !TextUtils.isEmpty(imagePath)) {
                        bitmap = BitmapDecoder.loadSampledBitmap(imagePath);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "load failed: " + imagePath, e);
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(imageView, result, imagePath);
                    }
                });
            }
        });
    }
}
