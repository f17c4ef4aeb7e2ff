/*
 * Carries six String values in two groups of three, the multi_mp4_ set and the sd, hd, shd set,
 * each with its own getter and setter. It extends BaseBean and is marked Parcelable with a static
 * CREATOR so it can be passed in a Parcel.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UrlsSizeBean extends BaseBean implements Parcelable{
    /**
     * None of the six fields has an initial value, so each getter returns null until the matching
     * setter runs.
     */
    private String multi_mp4_sd ;
    private String multi_mp4_hd ;
    private String multi_mp4_shd ;

    private String sd;
    private String hd;
    private String shd;

    public String getMulti_mp4_sd() {
        return multi_mp4_sd;
    }

    public String getMulti_mp4_hd() {
        return multi_mp4_hd;
    }

    public String getMulti_mp4_shd() {
        return multi_mp4_shd;
    }

    public void setMulti_mp4_sd(String multi_mp4_sd) {
        this.multi_mp4_sd = multi_mp4_sd;
    }

    public void setMulti_mp4_hd(String multi_mp4_hd) {
        this.multi_mp4_hd = multi_mp4_hd;
    }

    public void setMulti_mp4_shd(String multi_mp4_shd) {
        this.multi_mp4_shd = multi_mp4_shd;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getShd() {
        return shd;
    }

    public void setShd(String shd) {
        this.shd = shd;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are flagged in this object's parcel contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<UrlsSizeBean> CREATOR = new Parcelable.Creator<UrlsSizeBean>() {

        @Override
        public UrlsSizeBean createFromParcel(Parcel source) {
            return new UrlsSizeBean();
        }
        @Override
        public UrlsSizeBean[] newArray(int size) {
            // Returns an array of the given length whose slots are all null, as Parcel needs when
            // reading typed arrays.
            return new UrlsSizeBean[size];
        }

    };
}
