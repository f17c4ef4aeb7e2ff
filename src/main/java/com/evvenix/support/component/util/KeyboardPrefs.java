/*
 * Saves and reads the soft keyboard height and the bottom virtual bar height in pixels through
 * PreferenceHelper's default shared preferences. A keyboard height that was never saved falls back
 * to 260dp converted to pixels; the bar height falls back to 0.
 */
package com.evvenix.support.component.util;

import android.content.Context;

public class KeyboardPrefs {
	private static final String KEY_SOFT_KEYBOARD_HEIGHT = "default_softkeyboard_height";
	private static final String KEY_BOTTOM_VIRTUAL_BAR = "default_bottom_virval_bar";
	
	private KeyboardPrefs() {}

	
	
	public static void setSoftKeyboardHeight(Context context,int height) {
		PreferenceHelper.setIntPref(context, KEY_SOFT_KEYBOARD_HEIGHT, height);
	}

	public static int getSoftKeyboardHeight(Context context) {
		int defaultHeight = DensityUtils.dip2px(context, 260.0F);
		int height = PreferenceHelper.getIntPref(context, KEY_SOFT_KEYBOARD_HEIGHT, defaultHeight);
		return height;
	}
	
	public static void setBottomVirtualBarHeight(Context context,int height) {
		PreferenceHelper.setIntPref(context, KEY_BOTTOM_VIRTUAL_BAR, height);
	}
	
	public static int getBottomVirtualBarHeight(Context context) {
		return PreferenceHelper.getIntPref(context, KEY_BOTTOM_VIRTUAL_BAR, 0);
	}
}
