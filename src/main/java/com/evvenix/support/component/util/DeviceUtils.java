package com.evvenix.support.component.util;

import android.os.Build;

/**
 * Device facts for the support utilities.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /** The platform's API level. */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
