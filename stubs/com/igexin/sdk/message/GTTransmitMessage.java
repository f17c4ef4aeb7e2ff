/*
 * Stand-in for Getui's GTTransmitMessage (the Getui push SDK isn't served): a pass-through message
 * with the payload the server sent.
 */
package com.igexin.sdk.message;

/** A transmitted push message. */
public class GTTransmitMessage {

    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
