/*
 * Holds a list of AdvertBean entries plus two string flags, is_closed and is_closable. It parcels
 * the list by handing each entry to AdvertBean's own writeToParcel and CREATOR.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdvertListBean extends BaseBean implements Parcelable {
    /**
     * Initialised to an empty list, so getList is non-null until setList replaces it.
     */
    private ArrayList<AdvertBean> list = new ArrayList<AdvertBean>();
    private String is_closed;
    private String is_closable;

    public void setIs_closed(String is_closed) {
        this.is_closed = is_closed;
    }

    public void setIs_closable(String is_closable) {
        this.is_closable = is_closable;
    }

    public String getIs_closed() {
        return is_closed;
    }

    public String getIs_closable() {
        return is_closable;
    }

    public void setList(ArrayList<AdvertBean> list) {
        this.list = list;
    }

    public ArrayList<AdvertBean> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList calls each AdvertBean's writeToParcel, so only the fields that class
        // writes travel; is_closed and is_closable are not written here.
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<AdvertListBean> CREATOR = new Parcelable.Creator<AdvertListBean>() {
        @Override
        public AdvertListBean createFromParcel(Parcel source) {
            AdvertListBean bean = new AdvertListBean();
            // readTypedList fills the list it is given, so a fresh list is put in place before
            // reading.
            bean.list = new ArrayList<AdvertBean>();
            source.readTypedList(bean.list, AdvertBean.CREATOR);
            return bean;
        }

        @Override
        public AdvertListBean[] newArray(int size) {
            return new AdvertListBean[size];
        }
    };
}
