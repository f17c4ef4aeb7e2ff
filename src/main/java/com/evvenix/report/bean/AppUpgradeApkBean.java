/*
 * Holds the data of an upgrade response. AppUpgrade pairs a channel package with a force package.
 * ChannelPkg describes the APK (name, URL, checksum, size, versions) and nests a ChannelInfo.
 * ForcePkg reuses AppUpgradeBean.UpgradePackageInfoBean for its package details. The classes only
 * carry values between a parser and the code that reads them. Field names keep their underscored
 * form, and renaming one changes the property name any name-based mapper would look for.
 */
package com.evvenix.report.bean;

import com.evvenix.bean.BaseBean;

public class AppUpgradeApkBean extends BaseBean {

	/**
	 * Null until set, so readers must check it before reaching channelPkg or forcePkg.
	 */
	private AppUpgrade data;

	/**
	 * 升级信息
	 *
	 */
	public static class AppUpgrade {
		/**
		 * Either package may be absent, since the holder does not require both to be filled.
		 */
		private ChannelPkg channelPkg;
		private ForcePkg forcePkg;

		public ChannelPkg getChannelPkg() {
			return channelPkg;
		}

		public void setChannelPkg(ChannelPkg channelPkg) {
			this.channelPkg = channelPkg;
		}

		public ForcePkg getForcePkg() {
			return forcePkg;
		}

		public void setForcePkg(ForcePkg forcePkg) {
			this.forcePkg = forcePkg;
		}

	}

	public static class ChannelPkg {
		private String apk_name;
		private String apk_url;
		private int channel_id;
		/**
		 * 是否强制
		 */
		private int forced;
		private String game_alias;
		private int id;
		/**
		 * Stored as text; comparing it with a computed digest is left to the caller.
		 */
		private String md5;
		/**
		 * An int, so the size has the int range limit.
		 */
		private int size;
		private String update_description;
		/**
		 * The version code is a String, so numeric comparisons need parsing first.
		 */
		private String version_code;
		private String vsersion_name;
		
		/**
		 * Nested channel details, null unless the response carries them.
		 */
		private ChannelInfo channelInfo;

		public String getApk_name() {
			return apk_name;
		}

		public void setApk_name(String apk_name) {
			this.apk_name = apk_name;
		}

		public String getApk_url() {
			return apk_url;
		}

		public void setApk_url(String apk_url) {
			this.apk_url = apk_url;
		}

		public int getChannel_id() {
			return channel_id;
		}

		public void setChannel_id(int channel_id) {
			this.channel_id = channel_id;
		}

		public int getForced() {
			return forced;
		}

		public void setForced(int forced) {
			this.forced = forced;
		}

		public String getGame_alias() {
			return game_alias;
		}

		public void setGame_alias(String game_alias) {
			this.game_alias = game_alias;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getMd5() {
			return md5;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public String getUpdate_description() {
			return update_description;
		}

		public void setUpdate_description(String update_description) {
			this.update_description = update_description;
		}

		public String getVersion_code() {
			return version_code;
		}

		public void setVersion_code(String version_code) {
			this.version_code = version_code;
		}

		public String getVsersion_name() {
			return vsersion_name;
		}

		public void setVsersion_name(String vsersion_name) {
			this.vsersion_name = vsersion_name;
		}

		public ChannelInfo getChannelInfo() {
			return channelInfo;
		}

		public void setChannelInfo(ChannelInfo channelInfo) {
			this.channelInfo = channelInfo;
		}

	}
	
	/**
	 * Channel details attached to a ChannelPkg; all three values are plain strings.
	 */
	public static class ChannelInfo {
		private String channel_alias;
		
		private String channel_name;
		
		private String sign;

		public String getChannel_alias() {
			return channel_alias;
		}

		public void setChannel_alias(String channel_alias) {
			this.channel_alias = channel_alias;
		}

		public String getChannel_name() {
			return channel_name;
		}

		public void setChannel_name(String channel_name) {
			this.channel_name = channel_name;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}
	}

	/**
	 * Shaped like AppUpgradeBean.UpgradeInfoMasterBean (a force flag plus package info) but lives
	 * in this bean.
	 */
	public static class ForcePkg {
		private boolean force;
		private AppUpgradeBean.UpgradePackageInfoBean package_info;

		/**
		 * Named getForce rather than isForce, unlike the matching accessor in AppUpgradeBean.
		 */
		public boolean getForce() {
			return force;
		}

		public void setForce(boolean force) {
			this.force = force;
		}

		public AppUpgradeBean.UpgradePackageInfoBean getPackage_info() {
			return package_info;
		}

		public void setPackage_info(AppUpgradeBean.UpgradePackageInfoBean package_info) {
			this.package_info = package_info;
		}

	}

	public AppUpgrade getData() {
		return data;
	}

	public void setData(AppUpgrade data) {
		this.data = data;
	}
}
