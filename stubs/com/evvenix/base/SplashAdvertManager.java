/*
 * Stand-in for the maker's advert service (splash advert on start and on return from the
 * background, exit advert on the last screen). Adverts are an outside service that is not rebuilt
 * here: this manager is never enabled and shows no advert, so every screen's splash wait finishes
 * at once.
 */
package com.evvenix.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

public class SplashAdvertManager {

    private boolean coldStart = true;
    private boolean splashShowing;
    private Refreshable onFinishListener;

    public boolean isColdStart() {
        return coldStart;
    }

    public void setColdStart(boolean coldStart) {
        this.coldStart = coldStart;
    }

    public boolean isEnabled() {
        return false;
    }

    /** No advert config is served, so every value reads 0. */
    public int getConfigInt(String key) {
        return 0;
    }

    public void setOnFinishListener(Refreshable listener) {
        this.onFinishListener = listener;
    }

    /** Shows no splash: the wait ends at once. */
    public void showSplash(Activity activity, boolean coldStart) {
        splashShowing = false;
        if (onFinishListener != null) {
            onFinishListener.refresh();
        }
    }

    public void setSplashShowing(boolean showing) {
        this.splashShowing = showing;
    }

    public void dispatchTouch(MotionEvent event) {
    }

    public void onResume() {
    }

    /** Shows no advert of the given kind. */
    public void show(Activity activity, int kind, Bundle args) {
    }
}
