/*
 * Nests server data three levels deep: ServerBean holds a ServerListBean, which holds two
 * PlatServerListBean objects, each with two ArrayLists of ServerMasterBean entries. The platform
 * lists cross a Parcel by Java serialization of each whole ArrayList. A ServerMasterBean parcelled
 * on its own uses its own two-string form instead.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ServerBean  extends BaseBean{
	
	/**
	 * No initialiser: getData is null until setData is called, and the same holds for every nested
	 * list field.
	 */
	private ServerListBean data;
	
	public ServerListBean getData() {
		return data;
	}

	public void setData(ServerListBean data) {
		this.data = data;
	}

	/**
	 * Plain holder, neither Parcelable nor Serializable, so only its PlatServerListBean members
	 * can be parcelled.
	 */
	public static class ServerListBean{
		private PlatServerListBean android_list;
		private PlatServerListBean ios_list;
		
		public PlatServerListBean getAndroid_list() {
			return android_list;
		}
		public void setAndroid_list(PlatServerListBean androidList) {
			this.android_list = androidList;
		}
		public PlatServerListBean getIos_list() {
			return ios_list;
		}
		public void setIos_list(PlatServerListBean iosList) {
			this.ios_list = iosList;
		}
		
		/**
		 * Lists are sent with writeSerializable, so the list and its elements must be
		 * Serializable; ServerMasterBean therefore implements Serializable as well as
		 * Parcelable.
		 */
		public static class PlatServerListBean implements Parcelable{
			private ArrayList<ServerMasterBean> qq;
			private ArrayList<ServerMasterBean> wechat;
			
			public ArrayList<ServerMasterBean> getQq() {
				return qq;
			}
			public void setQq(ArrayList<ServerMasterBean> qq) {
				this.qq = qq;
			}
			public ArrayList<ServerMasterBean> getWechat() {
				return wechat;
			}
			public void setWechat(ArrayList<ServerMasterBean> wechat) {
				this.wechat = wechat;
			}
			
			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// The two lists are written in sequence, and the constructor below reads them back
				// in that same sequence.
				dest.writeSerializable(qq);
				dest.writeSerializable(wechat);
			}

			public PlatServerListBean() {
			}

			/**
			 * Private, so instances rebuilt from a Parcel come only through CREATOR.
			 */
			private PlatServerListBean(Parcel in) {
				this.qq = (ArrayList<ServerMasterBean>) in.readSerializable();
				this.wechat =  (ArrayList<ServerMasterBean>) in.readSerializable();
			}

			public static final Parcelable.Creator<PlatServerListBean> CREATOR = new Parcelable.Creator<PlatServerListBean>() {
				public PlatServerListBean createFromParcel(Parcel source) {
					return new PlatServerListBean(source);
				}

				public PlatServerListBean[] newArray(int size) {
					return new PlatServerListBean[size];
				}
			};
		}
		
		public static class ServerMasterBean implements Parcelable, Serializable{
			private String server_nickname;
			private String server_name;
			
			public String getServer_nickname() {
				return server_nickname;
			}
			public void setServer_nickname(String server_nickname) {
				this.server_nickname = server_nickname;
			}
			public String getServer_name() {
				return server_name;
			}
			public void setServer_name(String server_name) {
				this.server_name = server_name;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Through writeSerializable, entries are written by Java serialization of their
				// fields, not by this method. This method runs when an entry is parcelled as a
				// Parcelable.
				dest.writeString(this.server_name);
				dest.writeString(this.server_nickname);
			}

			public ServerMasterBean() {
			}

			private ServerMasterBean(Parcel in) {
				// Reads server_name before server_nickname, matching writeToParcel; this is the
				// reverse of the field declaration order.
				this.server_name = in.readString();
				this.server_nickname = in.readString();
			}

			public static final Parcelable.Creator<ServerMasterBean> CREATOR = new Parcelable.Creator<ServerMasterBean>() {
				public ServerMasterBean createFromParcel(Parcel source) {
					return new ServerMasterBean(source);
				}

				public ServerMasterBean[] newArray(int size) {
					return new ServerMasterBean[size];
				}
			};
		}
	}
	

}
