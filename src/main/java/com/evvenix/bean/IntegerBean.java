package com.evvenix.bean;

/**
 * Result bean carrying one int, e.g. a computed video duration in milliseconds.
 */
public class IntegerBean extends BaseBean {
    private int data;

    public void setData(int data) {
        this.data = data;
    }
}
