/*
 * Adapts a ListView to ScrollChildAccess by forwarding each call straight to the wrapped list.
 * Code that scans the children of a scrolling view can therefore work without depending on
 * ListView directly.
 */
package com.aldatro.bus.tools.visibility_utils.scroll_utils;

import android.view.View;
import android.widget.ListView;

/**
 * <p/>
 * 获取ListView中的孩子数据
 */
public class ListViewChildAccess implements ScrollChildAccess {

    private final ListView listView;

    public ListViewChildAccess(final ListView listView) {
        this.listView = listView;
    }

    /**
     * The index counts the currently attached child views, not adapter positions; an out-of-range
     * index yields null from ViewGroup.
     */
    @Override
    public View getChildAt(final int index) {
        return this.listView.getChildAt(index);
    }

    /**
     * Returns -1 when the view is not currently a direct child of the list.
     */
    @Override
    public int indexOfChild(final View view) {
        return this.listView.indexOfChild(view);
    }

    @Override
    public int getChildCount() {
        return this.listView.getChildCount();
    }

    @Override
    public int getLastVisiblePosition() {
        return this.listView.getLastVisiblePosition();
    }

    @Override
    public int getFirstVisiblePosition() {
        return this.listView.getFirstVisiblePosition();
    }
}
