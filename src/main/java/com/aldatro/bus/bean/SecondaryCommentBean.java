package com.aldatro.bus.bean;

/**
 * A reply under a first-level comment; to_* name the comment and user replied to, is_lz /
 * to_user_is_lz 1 mark the poster.
 */
public class SecondaryCommentBean {
    private String id;
    private String user_id;
    private String nickname;
    private String content;
    private String to_post_id;
    private String to_user_id;
    private String to_user_nickname;
    private int is_lz;
    private int to_user_is_lz;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTo_post_id() {
        return to_post_id;
    }

    public void setTo_post_id(String to_post_id) {
        this.to_post_id = to_post_id;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getTo_user_nickname() {
        return to_user_nickname;
    }

    public void setTo_user_nickname(String to_user_nickname) {
        this.to_user_nickname = to_user_nickname;
    }

    public int getIs_lz() {
        return is_lz;
    }

    public void setIs_lz(int is_lz) {
        this.is_lz = is_lz;
    }

    public int getTo_user_is_lz() {
        return to_user_is_lz;
    }

    public void setTo_user_is_lz(int to_user_is_lz) {
        this.to_user_is_lz = to_user_is_lz;
    }
}
