/*
 * Callback for an int value change, with or without the previous value.
 */
package com.evvenix.support.component.util;

public interface ValueChangeListener {
    void onValueChanged(int newValue);
    void onValueChanged(int newValue,int oldValue);
}
