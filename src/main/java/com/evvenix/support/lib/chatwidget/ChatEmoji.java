/*
 * A plain mutable holder for one emoji entry: a type id, a label, a path and a content string. The
 * setters take any value without checks, and the getters return the value as stored.
 */
package com.evvenix.support.lib.chatwidget;

public class ChatEmoji {
    private int typeId;
    private String label;
    private String path;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
