/*
 * writeToParcel and CREATOR act as a matched pair, so the sequence of the four strings is the
 * whole contract between them.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video source entry; url, type, seconds and bytes are all parcelled.
 */
public class MultiVideoBean extends BaseBean implements Parcelable {
	private String url;
	private String type;
	private String seconds;
	/**
	 * seconds and bytes are stored as strings, so callers parse them before any arithmetic; a null
	 * or non-numeric value is not checked here.
	 */
	private String bytes;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}

	public void setBytes(String bytes) {
		this.bytes = bytes;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public String getSeconds() {
		return seconds;
	}

	public String getBytes() {
		return bytes;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order url, type, seconds, bytes must match the reads in createFromParcel. All
		// four are strings, so a mismatch would not fail; it would silently swap values.
		dest.writeString(url);
		dest.writeString(type);
		dest.writeString(seconds);
		dest.writeString(bytes);
	}

	public static final Parcelable.Creator<MultiVideoBean> CREATOR = new Parcelable.Creator<MultiVideoBean>() {
		@Override
		public MultiVideoBean createFromParcel(Parcel source) {
			MultiVideoBean bean = new MultiVideoBean();
			bean.url = source.readString();
			bean.type = source.readString();
			bean.seconds = source.readString();
			bean.bytes = source.readString();
			return bean;
		}

		@Override
		public MultiVideoBean[] newArray(int size) {
			return new MultiVideoBean[size];
		}
	};

}
