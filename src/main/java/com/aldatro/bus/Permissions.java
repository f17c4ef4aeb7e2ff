/*
 * Holds the Getui push service permission name for this package.
 */
package com.aldatro.bus;

public final class Permissions {

    public static final class GetuiPermission {
        public static final String GETUI_PERMISSION = "getui.permission.GetuiService.com.aldatro.bus";
    }

}
