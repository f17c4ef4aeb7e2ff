package com.evvenix.support.component.zoomimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoding classes.
 */
public interface RegionDecoder {

    /**
     * Initialise the decoder.
     *
     * @param context Application context.
     * @param uri     Image URI.
     * @return Dimensions in pixels.
     * @throws Exception if initialisation fails.
     */
    Point getSize(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image.
     *
     * @param rect       Region to load.
     * @param sampleSize Sample size for subsampling.
     * @return Decoded bitmap.
     */
    Bitmap decodeRegion(Rect rect, int sampleSize);

    /**
     * @return True when ready to serve decode requests.
     */
    boolean isReady();

    /**
     * Releases the decoder.
     */
    void recycle();

}
