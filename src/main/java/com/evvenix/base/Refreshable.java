package com.evvenix.base;

/**
 * A callback run when something has finished and the caller should refresh.
 */
public interface Refreshable {
    void refresh();
}
