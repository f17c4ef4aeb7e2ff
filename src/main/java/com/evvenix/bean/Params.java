/*
 * Carries up to two int arguments and an arbitrary object, with -1 marking an int that was not
 * given.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Params implements Parcelable {

	/**
	 * Field initialisers run before the constructor body, so new Params(5) yields args1 5 and
	 * args2 -1.
	 */
	public Params(int args1) {
		this.args1 = args1;
	}

	public Params(Object obj) {
		this.obj = obj;
	}

	public Params(int args1, int args2) {
		this.args1 = args1;
		this.args2 = args2;
	}

	public Object obj;

	public int args1 = -1;

	public int args2 = -1;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// obj is not written, so a Params rebuilt from a Parcel has obj null.
		dest.writeInt(this.args1);
		dest.writeInt(this.args2);
	}

	protected Params(Parcel in) {
		this.args1 = in.readInt();
		this.args2 = in.readInt();
	}

	public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
		public Params createFromParcel(Parcel source) {
			return new Params(source);
		}

		public Params[] newArray(int size) {
			return new Params[size];
		}
	};
}
