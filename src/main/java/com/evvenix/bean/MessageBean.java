/*
 * Holds one message record: identity, text, timing, a link, a list of MessageDataBean entries and
 * a MsgContentBean, each with plain accessors. It is Parcelable, but the parcel form carries only
 * title, which writeToParcel writes and CREATOR reads back into a new bean.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MessageBean extends BaseBean implements Parcelable {
    private String id;
    private String title;
    private String content;
    private String avatar_url;
    private String unread;
    private String create_time;
    /**
     * Public and mutable, defaulting to true. It has no accessor and is not parcelled, so a bean
     * rebuilt by CREATOR starts with it true again.
     */
    public boolean isShowTip = true;

    private String max_id;
    private String type;
    private String logo;
    /**
     * timestamp and match_id are ints while create_time is a string; the class does not convert
     * between timestamp and create_time.
     */
    private int timestamp;
    private int match_id;
    private String game;

    private String text;
    private LinkBean link;
    /**
     * Starts as an empty list, so getData is non-null unless setData passes null. link and
     * msg_content have no initialiser and stay null until set.
     */
    private ArrayList<MessageDataBean> data = new ArrayList<MessageDataBean>();
    private MsgContentBean msg_content;

    public MsgContentBean getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(MsgContentBean msg_content) {
        this.msg_content = msg_content;
    }

    public int getMatch_id() {
        return match_id;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLink(LinkBean link) {
        this.link = link;
    }

    public void setData(ArrayList<MessageDataBean> data) {
        this.data = data;
    }

    public String getText() {
        return text;
    }

    public LinkBean getLink() {
        return link;
    }

    public ArrayList<MessageDataBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with createFromParcel: adding a field means writing and reading it at
        // the same position in both.
        dest.writeString(title);
    }

    public void setMax_id(String max_id) {
        this.max_id = max_id;
    }

    public String getMax_id() {
        return max_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            // The bean comes from the default constructor, so every field other than title keeps
            // its initial value: null, 0, an empty data list, and isShowTip true.
            MessageBean bean = new MessageBean();
            bean.title = source.readString();
            return bean;
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };


    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getUnread() {
        return unread;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
