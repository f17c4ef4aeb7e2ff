/*
 * Wraps an ArrayList of MessageBean under data and answers the ListBean size and item queries from
 * it. It parcels the list as a typed list through MessageBean's own parcel methods.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MessageListBean extends ListBean<MessageBean, MessageListBean> implements Parcelable {
    private ArrayList<MessageBean> data = new ArrayList<MessageBean>();

    public ArrayList<MessageBean> getData() {
        return data;
    }

    public void setData(ArrayList<MessageBean> data) {
        this.data = data;
    }

    @Override
    public int getSize() {
        // Treats a null list, which setData(null) can leave, as size 0.
        return data != null ? data.size() : 0;
    }

    @Override
    public MessageBean getItem(int position) {
        // A position at or beyond the size gives null instead of throwing; a negative position
        // still reaches ArrayList.get, which throws IndexOutOfBoundsException.
        return (data != null && data.size() > position) ? data.get(position) : null;
    }

    @Override
    public List<MessageBean> getItemList() {
        return data;
    }

    @Override
    public void addNewData(MessageListBean cb) {
    }

    @Override
    public void addOldData(MessageListBean cb) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each item is written by MessageBean.writeToParcel, so only each message's title travels.
        dest.writeTypedList(data);
    }

    public static final Parcelable.Creator<MessageListBean> CREATOR = new Parcelable.Creator<MessageListBean>() {
        @Override
        public MessageListBean createFromParcel(Parcel source) {
            MessageListBean bean = new MessageListBean();
            // readTypedList fills the list it is given, so one is put in place before reading.
            bean.data = new ArrayList<MessageBean>();
            source.readTypedList(bean.data, MessageBean.CREATOR);
            return bean;
        }

        @Override
        public MessageListBean[] newArray(int size) {
            return new MessageListBean[size];
        }
    };

}
