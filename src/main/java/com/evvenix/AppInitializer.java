package com.evvenix;

import android.app.Application;

/**
 * Late initialisation that screens request when they resume. The app has no SDK that is set up
 * lazily, so there is nothing left to start here.
 */
public class AppInitializer {

    public static void init(Application application) {
    }
}
