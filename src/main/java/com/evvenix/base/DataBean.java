/*
 * Data bean extending BaseBean that carries one nested Content holder: a title, a name, a list of
 * image strings and an open id and token, all reached through plain getters and setters.
 */
package com.evvenix.base;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

public class DataBean extends BaseBean {
    /**
     * Starts as an empty Content so getContent returns a usable object before any setter runs, but
     * setContent stores whatever it is given, null included.
     */
    private Content content = new Content();

    public static class Content {
        private String title;
        private String name;
        /**
         * Starts empty, so a fresh Content never returns a null list; getImages hands back this
         * same list, so edits by callers change the bean itself.
         */
        private ArrayList<String> images = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        /**
         * Set and read only through the accessors below; nothing in this class fills them.
         */
        private String openId;
        private String openToken;

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getOpenToken() {
            return openToken;
        }

        public void setOpenToken(String openToken) {
            this.openToken = openToken;
        }
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
