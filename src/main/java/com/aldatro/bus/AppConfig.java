/*
 * Fixed build values for the app, held as compile-time constants: build type, channel, package
 * name and version, with the debug and test flags turned off.
 */
package com.aldatro.bus;

public final class AppConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_MODE = false;
    public static final String CHANNEL = "AppChina";
    public static final String PACKAGE_NAME = "com.aldatro.bus";
    public static final int VERSION_CODE = 100000;
    public static final String VERSION_NAME = "1.0.0";
    public static final boolean IS_TEST_BUILD = false;
}
