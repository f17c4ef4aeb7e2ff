/*
 * Follows the device's physical orientation through a sensor listener, maps each reading to an
 * ActivityInfo screen orientation constant and tells the OrientationListener when that constant
 * changes. toggleOrientation forces the activity to another orientation. It also hands sensing
 * from the main listener to a restore listener, which turns the main listener back on once the
 * device is physically turned to the forced orientation. Nothing is sensed until enable is called,
 * and disable stops both listeners.
 */
package com.aldatro.bus.tools;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

public class OrientationHelper {
    private Activity activity;
    private OrientationListener listener;
    private OrientationEventListener orientationListener;
    private OrientationEventListener restoreListener;
    /**
     * Last sensed or forced orientation. Before the first reading it is 0, the value of
     * SCREEN_ORIENTATION_LANDSCAPE, so isLandscape returns true and toggleOrientation goes to
     * portrait.
     */
    private int orientation;
    /**
     * Last orientation seen by the restore listener while the main listener is off.
     */
    private int pendingOrientation;

    public OrientationHelper(Activity activity, OrientationListener listener) {
        this.activity = activity;
        this.listener = listener;
        if (orientationListener == null) {
            createListeners();
        }
    }

    public void enable() {
        if (this.orientationListener != null) {
            this.orientationListener.enable();
        }
    }

    public void disable() {
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
        if (this.restoreListener != null) {
            this.restoreListener.disable();
        }
    }


    private void createListeners() {
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                // ORIENTATION_UNKNOWN readings are ignored, so the last orientation stays in
                // place.
                if (rotation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                    int newOrientation = mapDegreesToOrientation(rotation);
                    // Only changes are reported, not every sensor reading.
                    if (newOrientation != OrientationHelper.this.orientation) {
                        OrientationHelper.this.orientation = newOrientation;
                        if (OrientationHelper.this.listener != null) {
                            OrientationHelper.this.listener.onScreenOrientationChanged(orientation);
                        }
                    }
                }
            }
        };
        // 手动切换方向后，等设备转到该方向再恢复监听
        restoreListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                    int newOrientation = mapDegreesToOrientation(rotation);
                    // The swap back happens only when the reading changes and lands on the forced
                    // orientation; a reading equal to the previous pendingOrientation does
                    // nothing.
                    if (newOrientation != OrientationHelper.this.pendingOrientation) {
                        OrientationHelper.this.pendingOrientation = newOrientation;

                        if (OrientationHelper.this.pendingOrientation == OrientationHelper.this.orientation) {
                            OrientationHelper.this.restoreListener.disable();
                            OrientationHelper.this.orientationListener.enable();
                        }
                    }
                }
            }
        };
    }

    public boolean isLandscape() {
        return this.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || this.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    public int getOrientation() {
        return this.orientation;
    }

    /**
     * Cycles portrait to reverse landscape, landscape to portrait, reverse portrait to reverse
     * landscape, reverse landscape to portrait, and anything else to landscape. The main listener
     * is switched off first so the current physical reading does not overwrite the forced
     * orientation. The listener is not told about the forced change.
     */
    public void toggleOrientation() {
        this.orientationListener.disable();
        this.restoreListener.enable();

        if (this.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (this.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (this.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            this.orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (this.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        activity.setRequestedOrientation(this.orientation);
    }

    /**
     * Maps sensor degrees to a constant: 0..45 and above 315 give portrait, 46..135 reverse
     * landscape, 136..225 reverse portrait and 226..315 landscape; e.g. 90 gives reverse landscape
     * and 270 gives landscape.
     */
    private int mapDegreesToOrientation(int rotation) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if ((rotation >= 0 && rotation <= 45) || rotation > 315) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (rotation > 45 && rotation <= 135) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (rotation > 135 && rotation <= 225) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (rotation > 225 && rotation <= 315) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return orientation;
    }

    public interface OrientationListener {
        void onScreenOrientationChanged(int orientation);
    }
}
