package com.evvenix.support.component.zoomimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes.
 */
public interface BitmapDecoder {

    /**
     * Decode an image.
     *
     * @param uri     The Uri of the image.
     * @return The bitmap.
     * @throws Exception if decoding fails.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;
}
