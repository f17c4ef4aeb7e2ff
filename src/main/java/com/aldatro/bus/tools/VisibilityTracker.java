/*
 * Watches a RecyclerView with a LinearLayoutManager and reports two things: the visible position
 * range on every scroll event, and the item whose media view is most visible once scrolling stops
 * or after a delayed check. Each collection pass gathers the visible rows that contain an
 * on-screen media view and orders them by scroll direction. It then sorts them with the
 * ItemVisibilityCalculator and reports the first one. attachTo must run before collectVisibleItems
 * or postVisibilityCheck does anything.
 */
package com.aldatro.bus.tools;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldatro.bus.tools.visibility_utils.ItemVisibilityCalculator;
import com.aldatro.bus.tools.visibility_utils.SingleItemVisibilityCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VisibilityTracker {

    private static final String TAG = VisibilityTracker.class.getSimpleName();

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OnVisibilityChangeListener listener;
    /**
     * Starts at -1, so the first collection with any position of 0 or more counts as scrolling
     * down.
     */
    private int lastFirstVisiblePosition = -1;
    /**
     * Decides both the collection order and, through the stable sort, which item wins a tie in
     * visibility.
     */
    private boolean scrollingDown = true;
    private List<VisibleItem> visibleItems = new ArrayList<VisibleItem>();
    private ItemVisibilityCalculator calculator;
    private Context context;

    public interface OnVisibilityChangeListener {
        public void onVisibleRangeChanged(int firstVisible, int lastVisible);

        public void onMostVisibleChanged(View view, int position);
    }

    public VisibilityTracker(Context context, OnVisibilityChangeListener listener) {
        this.context = context;
        this.listener = listener;

        calculator = new SingleItemVisibilityCalculator();
    }

    public void attachTo(RecyclerView recyclerView, final LinearLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    collectVisibleItems();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (listener != null) {
                    // Sent on every scroll frame and may repeat the same range. The most-visible
                    // check waits for the idle state.
                    listener.onVisibleRangeChanged(layoutManager.findFirstVisibleItemPosition(),
                            layoutManager.findLastVisibleItemPosition());
                }
            }
        });
    }

    public void postVisibilityCheck() {
        if (recyclerView != null) {
            // The 500 ms delay lets a layout or data change finish before positions are read.
            // Before attachTo, this does nothing.
            recyclerView.postDelayed(new Runnable() {
                public void run() {
                    collectVisibleItems();
                }
            }, 500);
        }
    }

    public void collectVisibleItems() {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        // Direction changes only when the first visible position moves. Repeated checks at the
        // same position keep the previous direction.
        if (firstVisible != lastFirstVisiblePosition) {
            scrollingDown = firstVisible > lastFirstVisiblePosition;
            lastFirstVisiblePosition = firstVisible;
        }

        visibleItems.clear();
        if (scrollingDown) {
            for (int i = firstVisible; i <= lastVisible; i++) {
                // The child index is the position minus the first visible position, which relies
                // on the RecyclerView's children being in adapter order from the first visible
                // item. Rows without a visible media view are skipped.
                View child = recyclerView.getChildAt(i - firstVisible);
                View view = calculator.findMediaView(child);
                if (view != null) {
                    VisibleItem visibleItem = new VisibleItem();
                    visibleItem.position = i;
                    visibleItem.view = view;
                    visibleItems.add(visibleItem);
                }
            }
        } else {
            // When scrolling up, rows are added bottom to top, so ties favour the lower row.
            for (int i = lastVisible; i >= firstVisible; i--) {
                View child = recyclerView.getChildAt(i - firstVisible);
                View view = calculator.findMediaView(child);
                if (view != null) {
                    VisibleItem visibleItem = new VisibleItem();
                    visibleItem.position = i;
                    visibleItem.view = view;
                    visibleItems.add(visibleItem);
                }
            }
        }

        notifyMostVisible();
    }

    private void notifyMostVisible() {
        // Nothing is reported when no visible row has a media view, so the last reported item
        // stays current.
        if (visibleItems.size() == 0) {
            return;
        }
        Collections.sort(visibleItems, new Comparator() {

            @Override
            public int compare(Object arg0, Object arg1) {
                // The calculator returns a positive value when the second view is more visible, so
                // the sort puts the most visible item first. Collections.sort is stable, so equal
                // items keep their collection order.
                return compareVisibility((VisibleItem) arg0, (VisibleItem) arg1);
            }

            public int compareVisibility(VisibleItem o1, VisibleItem o2) {

                if (calculator != null)
                    return calculator.compareVisibility(o1.view, o2.view);
                else
                    return 0;
            }
        });

        VisibleItem item = visibleItems.get(0);
        if (listener != null)
            listener.onMostVisibleChanged(item.view, item.position);
    }

    private class VisibleItem {
        public int position;
        public View view;
    }
}
