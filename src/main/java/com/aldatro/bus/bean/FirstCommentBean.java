package com.aldatro.bus.bean;

import java.util.List;

/**
 * A first-level comment of a dynamic with its first replies; level 2 marks an excellent comment,
 * is_lz 1 the poster; show_latest / show_more_hot are set on the client for the section rows.
 */
public class FirstCommentBean {
    private String id;
    private String trends_id;
    private String user_id;
    private String nickname;
    private String avatar;
    private String content;
    private long create_time;
    private int is_lz;
    private int level;
    private int good_count;
    private int user_action;
    private int child_post_count;
    private List<SecondaryCommentBean> child_post_list;
    private boolean show_latest;
    private boolean show_more_hot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrends_id() {
        return trends_id;
    }

    public void setTrends_id(String trends_id) {
        this.trends_id = trends_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getIs_lz() {
        return is_lz;
    }

    public void setIs_lz(int is_lz) {
        this.is_lz = is_lz;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGood_count() {
        return good_count;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public int getUser_action() {
        return user_action;
    }

    public void setUser_action(int user_action) {
        this.user_action = user_action;
    }

    public int getChild_post_count() {
        return child_post_count;
    }

    public void setChild_post_count(int child_post_count) {
        this.child_post_count = child_post_count;
    }

    public List<SecondaryCommentBean> getChild_post_list() {
        return child_post_list;
    }

    public void setChild_post_list(List<SecondaryCommentBean> child_post_list) {
        this.child_post_list = child_post_list;
    }

    public boolean isShow_latest() {
        return show_latest;
    }

    public void setShow_latest(boolean show_latest) {
        this.show_latest = show_latest;
    }

    public boolean isShow_more_hot() {
        return show_more_hot;
    }

    public void setShow_more_hot(boolean show_more_hot) {
        this.show_more_hot = show_more_hot;
    }
}
