/*
 * Abstracts the attached child views and the visible adapter-position range of a scrolling
 * container, so callers can walk its on-screen children without knowing the container type.
 */
package com.aldatro.bus.tools.visibility_utils.scroll_utils;

import android.view.View;

/**
 * <p/>
 * 获取具有滑动效果的View中的孩子数据
 */
public interface ScrollChildAccess {

    public View getChildAt(int index);

    public int indexOfChild(View view);

    public int getChildCount();

    public int getLastVisiblePosition();

    public int getFirstVisiblePosition();
}
