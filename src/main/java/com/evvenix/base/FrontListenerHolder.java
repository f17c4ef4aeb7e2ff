/*
 * Holds one static ActionCallback that any code may set and read.
 */
package com.evvenix.base;

public class FrontListenerHolder {
    public static ActionCallback sharedRef;
}
