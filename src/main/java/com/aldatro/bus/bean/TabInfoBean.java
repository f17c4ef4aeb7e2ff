package com.aldatro.bus.bean;

import java.io.Serializable;

/**
 * One home-feed tab: its title, the dynamic type and tag id it lists (the following tab has only a
 * name).
 */
public class TabInfoBean implements Serializable {
    private String name;
    private String type;
    private String tag_id;

    public TabInfoBean(String name) {
        this.name = name;
    }

    public TabInfoBean(String name, String type, String tagId) {
        this.name = name;
        this.type = type;
        this.tag_id = tagId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTag_id() {
        return tag_id;
    }
}
