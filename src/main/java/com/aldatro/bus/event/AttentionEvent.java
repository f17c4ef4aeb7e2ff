/*
 * Mutable event object carrying one boolean attention flag, which stays false until it is set.
 */
package com.aldatro.bus.event;

public class AttentionEvent {

    private boolean attentioned;

    public boolean isAttentioned() {
        return attentioned;
    }

    public void setAttentioned(boolean attentioned) {
        this.attentioned = attentioned;
    }
}
