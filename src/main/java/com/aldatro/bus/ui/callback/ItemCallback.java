/*
 * Callback for select, deselect, refresh and retry events, each keyed by an int option.
 */
package com.aldatro.bus.ui.callback;

public interface ItemCallback {
    void onSelected(int selectOption);

    void onDeselected(int selectOption);

    void onRefresh(int selectOption);

    void onRetry(int selectOption);
}
