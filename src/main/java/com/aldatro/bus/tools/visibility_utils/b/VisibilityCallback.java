/*
 * Contract for reading a view's visibility and for applying a visibility value or a pixel offset
 * to a given view.
 */
package com.aldatro.bus.tools.visibility_utils.b;

import android.view.View;

/**
 * <p/>
 * 当visibility变化时回调,设置visibility和offset属性
 */
public interface VisibilityCallback {

    public int getVisibility(final View view);

    public void setVisibility(final View view, final int visibility);

    public void setOffset(final View view, final int offset);
}
