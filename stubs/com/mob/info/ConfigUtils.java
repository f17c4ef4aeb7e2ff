/*
 * Stand-in for MobSDK's remote switches: no MobSDK server is reached, so the per-product collection
 * stays off.
 */
package com.mob.info;

import android.content.Context;

public class ConfigUtils {

    public static boolean isEnabled(Context context) {
        return false;
    }
}
