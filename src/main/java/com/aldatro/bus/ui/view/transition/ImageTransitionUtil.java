package com.aldatro.bus.ui.view.transition;

import android.os.Build;
import android.view.View;

/**
 * Shared-element names for opening an image into the full-screen viewer: the list's image and the
 * viewer's page at the same position carry the same name.
 */
public class ImageTransitionUtil {

    private static final String TRANSITION_NAME = "image_transition_";

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static String transitionViewName(int position) {
        return TRANSITION_NAME + position;
    }

    /** Gives the view a transition name, so it can serve as a shared element, or takes it away. */
    public static void setTransitionEnabled(View view, boolean enabled) {
        if (isLollipopOrLater()) {
            view.setTransitionName(enabled ? TRANSITION_NAME : null);
        }
    }
}
