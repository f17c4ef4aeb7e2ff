/*
 * Image-loading listener that fades a loaded bitmap in over 500 ms only the first time its URI
 * completes in this process. Later completions of the same URI show the bitmap with no animation.
 */
package com.evvenix.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Displays images with fade-in animation the first time each URI is shown
 */
public class ImageFadeInListener extends SimpleImageLoadingListener {
	/**
	 * Shared by every listener instance and never cleared here, so it grows by one entry per
	 * distinct URI shown.
	 */
	static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap skips everything, including recording the URI, so the next successful load
		// of it still fades in.
		if(loadedImage != null){
			// The listener must be attached to loads whose target view is an ImageView, or this
			// cast throws ClassCastException.
			final ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedUrls.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedUrls.add(imageUri);
			}
		} 
	}
}
