package com.aldatro.bus.tools.visibility_utils;

import android.view.View;

/**
 * Locates media views inside list items and orders them by how much of each is visible.
 */
public interface ItemVisibilityCalculator {

    /**
     * Find the media view inside a RecyclerView item.
     *
     * @param itemView RecyclerView item view
     * @return the visible media view, or null
     */
    public View findMediaView(View itemView);

    /**
     * Compare how much of two views is visible.
     *
     * @param view1 first view
     * @param view2 second view
     * @return a positive value if view2 is more visible than view1
     */
    public int compareVisibility(View view1, View view2);

}
