package com.evvenix.support.component.util;

import android.app.Activity;

/**
 * Helper bound to the screen that creates it.
 */
public class CommonHelper {

    private final Activity activity;

    public CommonHelper(Activity activity) {
        this.activity = activity;
    }
}
