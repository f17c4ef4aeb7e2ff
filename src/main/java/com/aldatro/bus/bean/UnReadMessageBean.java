package com.aldatro.bus.bean;

/**
 * Holds the un_read value as a String, so callers convert it before using it as a number.
 */
public class UnReadMessageBean {
    private String un_read;

    public String getUn_read() {
        return un_read;
    }

    public void setUn_read(String un_read) {
        this.un_read = un_read;
    }
}
