/*
 * Wraps an AdvertListBean under data and declares itself Parcelable, with a CREATOR that builds
 * each bean through the default constructor.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertDataBean extends BaseBean implements Parcelable {
    /**
     * Starts as a fresh empty AdvertListBean, so getData returns a usable object unless setData is
     * passed null.
     */
    private AdvertListBean data = new AdvertListBean();

    public void setData(AdvertListBean data) {
        this.data = data;
    }

    public AdvertListBean getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<AdvertDataBean> CREATOR = new Parcelable.Creator<AdvertDataBean>() {

        @Override
        public AdvertDataBean createFromParcel(Parcel source) {
            AdvertDataBean bean = new AdvertDataBean();
            return bean;
        }

        @Override
        public AdvertDataBean[] newArray(int size) {
            return new AdvertDataBean[size];
        }
    };

}
