/*
 * Stand-in for glide-transformations' CropTransformation (the Glide 3 build of that library isn't served):
 * crops a picture to the given width and height, keeping the chosen edge.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Scales a picture to fill width x height and cuts off what sticks out past the kept edge. */
public class CropTransformation extends BitmapTransformation {

    /** Which part of the picture is kept when it is taller than the crop. */
    public enum CropType {
        TOP
    }

    private final int width;
    private final int height;
    private final CropType cropType;

    public CropTransformation(Context context, int width, int height, CropType cropType) {
        super(context);
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = width > 0 ? width : source.getWidth();
        int h = height > 0 ? height : source.getHeight();
        float scale = Math.max((float) w / source.getWidth(), (float) h / source.getHeight());
        int scaledWidth = Math.round(scale * source.getWidth());
        int left = (w - scaledWidth) / 2;
        // TOP keeps the upper edge: the picture starts at the crop's top.
        int top = 0;
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(w, h, config);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, config);
        }
        Canvas canvas = new Canvas(result);
        Rect target = new Rect(left, top, left + scaledWidth, top + Math.round(scale * source.getHeight()));
        canvas.drawBitmap(source, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public String getId() {
        return "CropTransformation(width=" + width + ", height=" + height + ", cropType=" + cropType + ")";
    }
}
