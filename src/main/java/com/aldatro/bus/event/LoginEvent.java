package com.aldatro.bus.event;

/**
 * EventBus event posted when the user logs in (logined true) or out (false).
 */
public class LoginEvent {

    private boolean logined;

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }
}
