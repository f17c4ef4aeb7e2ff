/*
 * Wraps one user's activity counts in a response bean. The outer class extends BaseBean and holds
 * one UserUgcDataBean under data, and the nested static class keeps eight counts, each as a String
 * with its own getter and setter.
 */
package com.evvenix.bean;

public class UserUgcBean extends BaseBean {

    /**
     * Null until setData runs; getData returns this same instance rather than a copy.
     */
    private UserUgcDataBean data;

    public UserUgcDataBean getData() {
        return data;
    }

    public void setData(UserUgcDataBean data) {
        this.data = data;
    }

    /**
     * Static so it can be created without an outer UserUgcBean instance.
     */
    public static class UserUgcDataBean {

        /**
         * Every count is a String with no initial value, so it reads null until set and must be
         * parsed before any arithmetic; none of the setters checks that the text is numeric.
         */
        private String fav_count;
        private String god_comment_count;
        private String good_count;
        private String trends_count;
        private String replay_count;
        private String share_count;
        private String post_count;
        private String special_count;

        public String getFav_count() {
            return fav_count;
        }

        public void setFav_count(String fav_count) {
            this.fav_count = fav_count;
        }

        public String getGod_comment_count() {
            return god_comment_count;
        }

        public void setGod_comment_count(String god_comment_count) {
            this.god_comment_count = god_comment_count;
        }

        public String getGood_count() {
            return good_count;
        }

        public void setGood_count(String good_count) {
            this.good_count = good_count;
        }

        public String getReplay_count() {
            return replay_count;
        }

        public void setReplay_count(String replay_count) {
            this.replay_count = replay_count;
        }

        public String getTrends_count() {
            return trends_count;
        }

        public void setTrends_count(String trends_count) {
            this.trends_count = trends_count;
        }

        public String getPost_count() {
            return post_count;
        }

        public void setPost_count(String post_count) {
            this.post_count = post_count;
        }

        public String getShare_count() {
            return share_count;
        }

        public void setShare_count(String share_count) {
            this.share_count = share_count;
        }

        public String getSpecial_count() {
            return special_count;
        }

        public void setSpecial_count(String special_count) {
            this.special_count = special_count;
        }

    }
}
