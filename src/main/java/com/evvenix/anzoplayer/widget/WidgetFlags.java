/*
 * Holds one compile-time switch, ENABLED, which is always true.
 */
package com.evvenix.anzoplayer.widget;

public class WidgetFlags {
    public static final boolean ENABLED = true;
}
