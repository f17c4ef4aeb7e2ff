/*
 * Decodes an image file with a power-of-two sample factor chosen so neither side exceeds 1000
 * pixels. The file is opened twice: a bounds-only pass reads the size, then a fresh stream feeds
 * the real decode, since the first stream has already been consumed.
 */
package com.evvenix.support.lib.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapDecoder {

	public static Bitmap loadSampledBitmap(String imageUrl)
			throws IOException {
		Bitmap bitmap;
		// get the original size
		BufferedInputStream stream2 = new BufferedInputStream(
				new FileInputStream(new File(imageUrl)));
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(stream2, null, bmOptions);
		stream2.close();
		
		int sampleSize = 0;
		// Example: a 4000x3000 file stops at shift 2 (4000>>2 is 1000, 3000>>2 is 750), so
		// inSampleSize becomes 4.
		while ((bmOptions.outHeight >> sampleSize) > 1000
				|| (bmOptions.outWidth >> sampleSize) > 1000) {
			++sampleSize;
		}

		BufferedInputStream stream = new BufferedInputStream(
				new FileInputStream(new File(imageUrl)));
		bmOptions.inSampleSize = (int) Math.pow(2, sampleSize);
		bmOptions.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeStream(stream, null, bmOptions);
		} finally {
			stream.close();
		}
		return bitmap;
	}
}
