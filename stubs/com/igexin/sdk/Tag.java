/*
 * Stand-in for Getui's Tag (the Getui push SDK isn't served): one device tag.
 */
package com.igexin.sdk;

/** A push tag by name. */
public class Tag {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
