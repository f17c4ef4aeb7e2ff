package com.evvenix.ui;

/**
 * Application-level helper slot of BaseApplication; the application keeps no helper in it yet.
 */
public class AppHelper {
}
