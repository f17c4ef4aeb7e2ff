package com.aldatro.bus.bean;

/**
 * Play state of one GIF of a list item; status 0 loading, 1 failed, 2 ready, 3 playing, 4 done;
 * duration in ms.
 */
public class GifPropertyBean {
    private String source_url;
    private int status;
    private int listPosition;
    private int gifPosition;
    private boolean multi;
    private int duration;

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int getGifPosition() {
        return gifPosition;
    }

    public void setGifPosition(int gifPosition) {
        this.gifPosition = gifPosition;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
