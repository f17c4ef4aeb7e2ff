/*
 * Static helpers for painting views. One part lays a translucent overlay over the window of a few
 * activities, chosen by class name and gated by a shared flag. The flag must already be set when
 * addOverlayIfNeeded runs for an activity, or that activity gets no overlay. The other methods
 * apply one background, color or image to many views in a single call.
 */
package com.evvenix.base;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

public class BackgroundHelper {

	/**
	 * ARGB value with alpha 0x99, which is 153 of 255, or about 60% opaque black.
	 */
	public static final int OVERLAY_COLOR = 0x99000000;

	private static boolean enabled = false;

	/**
	 * Compared with Activity.getClass().getSimpleName(), so the package name plays no part in the
	 * match.
	 */
	private static Set<String> ACTIVITY_NAMES = new HashSet<String>();

	static {
		ACTIVITY_NAMES.add("ChangeVideoDownloadPathActivity");
		ACTIVITY_NAMES.add("GameManagerActivity");
		ACTIVITY_NAMES.add("VideoDownloadManagerFolderActivity");
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		BackgroundHelper.enabled = enabled;
	}

	/**
	 * Writes the same flag as setEnabled, so the two setters are interchangeable.
	 */
	public static void setOverlayEnabled(boolean enabled) {
		BackgroundHelper.enabled = enabled;
	}

	public static void addOverlayIfNeeded(Activity activity) {
		// The overlay is added last to the decor view, so it draws above the content. It gets
		// FrameLayout's default layout params, which fill the window.
		if (enabled && (activity != null) && ACTIVITY_NAMES.contains(activity.getClass().getSimpleName())) {
			View view = new View(activity);
			view.setBackgroundColor(OVERLAY_COLOR);
			((FrameLayout) activity.getWindow().getDecorView()).addView(view);
		}
	}

	public static void setBackgroundResourceAll(int resId, View... views) {
		for (int i = 0; i < views.length; i++) {
			views[i].setBackgroundResource(resId);
		}
	}

	/**
	 * Every id must resolve under root. Otherwise findViewById returns null and the call throws
	 * NullPointerException.
	 */
	public static void setBackgroundResourceById(int resId, View root, int... ids) {
		for (int i = 0; i < ids.length; i++) {
			root.findViewById(ids[i]).setBackgroundResource(resId);
		}
	}

	/**
	 * The int goes to setBackgroundColor, so it must be a color value, not a resource id.
	 */
	public static void setBackgroundColorAll(int resId, View... views) {
		for (int i = 0; i < views.length; i++) {
			views[i].setBackgroundColor(resId);
		}
	}

	public static void setBackgroundColorById(int color, View root, int... ids) {
		for (int i = 0; i < ids.length; i++) {
			root.findViewById(ids[i]).setBackgroundColor(color);
		}
	}

	/**
	 * Each matched view must be an ImageView, or the cast throws ClassCastException.
	 */
	public static void setImageResourceById(int resId, View root, int... ids) {
		for (int i = 0; i < ids.length; i++) {
			((ImageView) root.findViewById(ids[i])).setImageResource(resId);
		}
	}

}
