package com.evvenix.component.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.evvenix.component.AppContextHolder;

/**
 * Tells whether the build is debuggable or not. Useful for wrapping debug only 
 * code blocks.
 */
public class DebugUtils {

	/**
	 * Cached after the first call; later calls ignore the context passed in.
	 */
	private static Boolean debuggable;
	
	private DebugUtils() {
	}

	/**
	 * @return true if the app is debuggable, false otherwise.
	 */
	public static boolean isDebuggable(Context context) {
		if (debuggable == null) {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			// A missing ApplicationInfo counts as not debuggable.
			debuggable = (applicationInfo != null) 
							&& ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
		return debuggable;
	}
	
	/**
	 * @return true if the app is debuggable, false otherwise.
	 */
	public static boolean isDebuggable() {		
		return isDebuggable(AppContextHolder.getAppContext());
	}
}
