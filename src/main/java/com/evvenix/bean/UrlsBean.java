package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Address set of one media item: an image (url, urlSmall thumbnail, isGif 1 = GIF) handed to the
 * image pager, or a video's quality URLs (sd/hd/shd, or multi_mp4_* lists of mp4 parts).
 */
public class UrlsBean extends BaseBean implements Parcelable {
    private String url;
    private String urlSmall;
    private int isGif;

    private String sd;
    private String hd;
    private String shd;

    /**
     * Start empty so a reply without parts still answers size() with 0.
     */
    private ArrayList<MultiVideoBean> multi_mp4_sd = new ArrayList<MultiVideoBean>();
    private ArrayList<MultiVideoBean> multi_mp4_hd = new ArrayList<MultiVideoBean>();
    private ArrayList<MultiVideoBean> multi_mp4_shd = new ArrayList<MultiVideoBean>();

    public UrlsBean() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlSmall() {
        return urlSmall;
    }

    public void setUrlSmall(String urlSmall) {
        this.urlSmall = urlSmall;
    }

    public int getIsGif() {
        return isGif;
    }

    public void setIsGif(int isGif) {
        this.isGif = isGif;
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

    public ArrayList<MultiVideoBean> getMulti_mp4_sd() {
        return multi_mp4_sd;
    }

    public void setMulti_mp4_sd(ArrayList<MultiVideoBean> multi_mp4_sd) {
        this.multi_mp4_sd = multi_mp4_sd;
    }

    public ArrayList<MultiVideoBean> getMulti_mp4_hd() {
        return multi_mp4_hd;
    }

    public void setMulti_mp4_hd(ArrayList<MultiVideoBean> multi_mp4_hd) {
        this.multi_mp4_hd = multi_mp4_hd;
    }

    public ArrayList<MultiVideoBean> getMulti_mp4_shd() {
        return multi_mp4_shd;
    }

    public void setMulti_mp4_shd(ArrayList<MultiVideoBean> multi_mp4_shd) {
        this.multi_mp4_shd = multi_mp4_shd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor below.
        dest.writeString(url);
        dest.writeString(urlSmall);
        dest.writeInt(isGif);
        dest.writeString(sd);
        dest.writeString(hd);
        dest.writeString(shd);
        dest.writeTypedList(multi_mp4_sd);
        dest.writeTypedList(multi_mp4_hd);
        dest.writeTypedList(multi_mp4_shd);
    }

    protected UrlsBean(Parcel in) {
        url = in.readString();
        urlSmall = in.readString();
        isGif = in.readInt();
        sd = in.readString();
        hd = in.readString();
        shd = in.readString();
        multi_mp4_sd = in.createTypedArrayList(MultiVideoBean.CREATOR);
        multi_mp4_hd = in.createTypedArrayList(MultiVideoBean.CREATOR);
        multi_mp4_shd = in.createTypedArrayList(MultiVideoBean.CREATOR);
    }

    public static final Parcelable.Creator<UrlsBean> CREATOR = new Parcelable.Creator<UrlsBean>() {
        @Override
        public UrlsBean createFromParcel(Parcel source) {
            return new UrlsBean(source);
        }

        @Override
        public UrlsBean[] newArray(int size) {
            return new UrlsBean[size];
        }
    };
}
