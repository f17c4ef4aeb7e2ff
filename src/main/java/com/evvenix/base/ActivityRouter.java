package com.evvenix.base;

/**
 * The app's page router: the route tables of ActivityRouter2, registered by the application.
 */
public class ActivityRouter extends ActivityRouter2 {

    /**
     * Called when the logged-in user changes. The router keeps no per-user state, so there is
     * nothing to release.
     */
    public void onStop() {
    }
}
