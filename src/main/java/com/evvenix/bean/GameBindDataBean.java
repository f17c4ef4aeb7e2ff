/*
 * Holds rolename and career strings and is Parcelable through a constructor that takes a Parcel.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GameBindDataBean implements Parcelable {
	private String rolename;
	private String career;

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only career is written, so a copy rebuilt by CREATOR has rolename null.
		dest.writeString(career);
	}

	public GameBindDataBean() {
	}

	/**
	 * Reads the single string that writeToParcel writes. Adding a field means writing and reading
	 * it at the same position in both methods.
	 */
	protected GameBindDataBean(Parcel in) {
		this.career = in.readString();
	}

	public static final Parcelable.Creator<GameBindDataBean> CREATOR = new Parcelable.Creator<GameBindDataBean>() {
		public GameBindDataBean createFromParcel(Parcel source) {
			return new GameBindDataBean(source);
		}

		public GameBindDataBean[] newArray(int size) {
			return new GameBindDataBean[size];
		}
	};
}
