/*
 * Scores each row by its view with id mediaview. A row counts only when that view is VISIBLE and
 * has some part on screen, and rows are ranked by the percentage of its height that is not
 * clipped.
 */
package com.aldatro.bus.tools.visibility_utils;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.aldatro.bus.R;

public class SingleItemVisibilityCalculator implements ItemVisibilityCalculator {

    /**
     * One scratch rectangle shared by all methods. It is cleared before each use, so calls must
     * not interleave across threads.
     */
    private final Rect visibleRect = new Rect();

    public View findMediaView(View itemView) {
        if (itemView != null) {
            View child = itemView.findViewById(R.id.mediaview);
            if (child != null && child.getVisibility() == View.VISIBLE) {
                visibleRect.setEmpty();
                // getLocalVisibleRect returns false when the view is entirely clipped, so fully
                // off-screen views are treated as absent.
                if (child.getLocalVisibleRect(visibleRect)) {
                    return child;
                }
            }
        }
        return null;
    }

    public int compareVisibility(View view1, View view2) {
        int percent1 = calculateVisiblePercent(view1);
        int percent2 = calculateVisiblePercent(view2);

        Log.e("dev", "SingleItemCalculator percent1=" + percent1 + " percent2=" + percent2);
        // Higher percentages sort first. Example: 75 and 100 give 25, which puts the second view
        // ahead.
        return percent2 - percent1;
    }

    private int calculateVisiblePercent(View mediaView) {
        int percent = 0;

        try {
            visibleRect.setEmpty();
            mediaView.getLocalVisibleRect(visibleRect);
            final int height = mediaView.getHeight();

            if (isTopClipped()) {
                // Top clipped: with height 200 and a visible top of 50, this gives 100 × 150 / 200
                // = 75.
                percent = 100 * (height - visibleRect.top) / height;
            } else if (isBottomPartiallyVisible(height)) {
                // Bottom clipped: with height 200 and a visible bottom of 120, this gives 60.
                percent = 100 * visibleRect.bottom / height;
            } else {
                // Neither edge clipped counts as fully visible.
                percent = 100;
            }
        } catch (Exception e) {
        }
        // Any exception, such as a null view or a zero height in a division branch, leaves the
        // score at 0.
        return percent;
    }

    private boolean isBottomPartiallyVisible(int height) {
        return visibleRect.bottom > 0 && visibleRect.bottom < height;
    }

    private boolean isTopClipped() {
        return visibleRect.top > 0;
    }
}
