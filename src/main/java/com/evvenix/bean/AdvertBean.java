/*
 * Holds one advert entry of six string fields with plain accessors, and lets it cross component or
 * process boundaries as a Parcelable. writeToParcel and CREATOR form a pair: they write and read
 * the strings strictly in the same sequence.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertBean extends BaseBean implements Parcelable {
    private String id;
    private String redirect_type;
    private String image_url;
    private String redirect_data;
    private String title;
    private String game;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setRedirect_data(String redirect_data) {
        this.redirect_data = redirect_data;
    }

    public String getRedirect_data() {
        return redirect_data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only redirect_type, image_url and title are written; id, redirect_data and game are not,
        // so an instance rebuilt by CREATOR has those three null.
        dest.writeString(redirect_type);
        dest.writeString(image_url);
        dest.writeString(title);
    }

    public static final Parcelable.Creator<AdvertBean> CREATOR = new Parcelable.Creator<AdvertBean>() {
        @Override
        public AdvertBean createFromParcel(Parcel source) {
            // Reads must follow the write order redirect_type, image_url, title. Parcel strings
            // carry no names, so swapping any two reads would put each string into the wrong
            // field.
            AdvertBean bean = new AdvertBean();
            bean.redirect_type = source.readString();
            bean.image_url = source.readString();
            bean.title = source.readString();
            return bean;
        }

        @Override
        public AdvertBean[] newArray(int size) {
            return new AdvertBean[size];
        }
    };
}
