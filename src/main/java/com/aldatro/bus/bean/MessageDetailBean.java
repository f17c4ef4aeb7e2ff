/*
 * Plain holder of one message entry with seventeen String fields and a getter and setter for each.
 * It has no logic, so every value, including times and ids, stays text exactly as it was set.
 */
package com.aldatro.bus.bean;

public class MessageDetailBean {
    /**
     * Stored as text; no set of allowed values is checked here.
     */
    private String action_type;
    /**
     * Times are kept as strings, so any ordering or date parsing is left to callers.
     */
    private String create_time;
    /**
     * Fields prefixed from_ describe the sending side: its content, ids and type, plus the user's
     * id, name and avatar.
     */
    private String from_content;
    private String from_id;
    private String from_pre_id;
    private String from_type;
    private String from_user_avatar;
    private String from_user_id;
    private String from_username;
    /**
     * Held apart from the from_ and to_ ids; nothing here links them.
     */
    private String id;
    /**
     * Fields prefixed to_ describe the target side in the same way; to_parent_id and to_username
     * are declared later, after update_time.
     */
    private String to_content;
    private String to_id;
    private String to_type;
    private String to_user_id;
    private String update_time;
    private String to_parent_id;
    private String to_username;

    /**
     * Accessors do no checking or copying; a setter given null stores null, and the matching
     * getter then returns it.
     */
    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFrom_content() {
        return from_content;
    }

    public void setFrom_content(String from_content) {
        this.from_content = from_content;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getFrom_pre_id() {
        return from_pre_id;
    }

    public void setFrom_pre_id(String from_pre_id) {
        this.from_pre_id = from_pre_id;
    }

    public String getFrom_type() {
        return from_type;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public String getFrom_user_avatar() {
        return from_user_avatar;
    }

    public void setFrom_user_avatar(String from_user_avatar) {
        this.from_user_avatar = from_user_avatar;
    }

    public String getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTo_content() {
        return to_content;
    }

    public void setTo_content(String to_content) {
        this.to_content = to_content;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getTo_type() {
        return to_type;
    }

    public void setTo_type(String to_type) {
        this.to_type = to_type;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getTo_parent_id() {
        return to_parent_id;
    }

    public void setTo_parent_id(String to_parent_id) {
        this.to_parent_id = to_parent_id;
    }

    public String getTo_username() {
        return to_username;
    }

    public void setTo_username(String to_username) {
        this.to_username = to_username;
    }
}
