/*
 * Models a list of package items: the outer bean holds the list in data, and each nested item
 * keeps its values in plain fields with accessors. The only derived value is isFree, which is
 * computed from pkg_type.
 */
package com.evvenix.bean;

import java.util.ArrayList;

public class FacePackageListBean extends BaseBean {
	
	/**
	 * Has no initialiser, so getData returns null until setData is called.
	 */
	private ArrayList<FacePackageItemBean> data;
	
	public ArrayList<FacePackageItemBean> getData() {
		return data;
	}

	public void setData(ArrayList<FacePackageItemBean> data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be built without an outer instance; it neither extends BaseBean nor
	 * implements Parcelable.
	 */
	public static class FacePackageItemBean {
		
		/**
		 * isDefault and isDownloading are plain flags that change only through setDefault and
		 * setDownloading; nothing in this class changes them on its own.
		 */
		private boolean isDefault;
		private String cover_url;
		private int create_time;
		private String file_url;
		private String goods_id;
		private String icon_url;
		private int id;
		private int model_id;
		private String pkg_md5;
		private String pkg_name;
		private int pkg_type;
		private int score;
		private int score_type;
		private int user_have;
		private int cur_page;
		/**
		 * pkgTotleSize and downloadSize are independent ints. No code here bounds downloadSize by
		 * pkgTotleSize or updates either of them when isDownloading changes.
		 */
		private int pkgTotleSize;
		private int downloadSize;
		/**
		 * score_name_type is a string while score and score_type are ints; none of the three is
		 * derived from another here.
		 */
		private String score_name_type;
		private boolean isDownloading;
		
		public boolean isDefault() {
			return isDefault;
		}
		public void setDefault(boolean isDefault) {
			this.isDefault = isDefault;
		}
		public String getCover_url() {
			return cover_url;
		}
		public void setCover_url(String cover_url) {
			this.cover_url = cover_url;
		}
		public int getCreate_time() {
			return create_time;
		}
		public void setCreate_time(int create_time) {
			this.create_time = create_time;
		}
		public String getFile_url() {
			return file_url;
		}
		public void setFile_url(String file_url) {
			this.file_url = file_url;
		}
		public String getGoods_id() {
			return goods_id;
		}
		public void setGoods_id(String goodsId) {
			this.goods_id = goodsId;
		}
		public String getIcon_url() {
			return icon_url;
		}
		public void setIcon_url(String iconUrl) {
			this.icon_url = iconUrl;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getModel_id() {
			return model_id;
		}
		public void setModel_id(int modelId) {
			this.model_id = modelId;
		}
		public String getPkg_md5() {
			return pkg_md5;
		}
		public void setPkg_md5(String pkgMd5) {
			this.pkg_md5 = pkgMd5;
		}
		public String getPkg_name() {
			return pkg_name;
		}
		public void setPkg_name(String pkgName) {
			this.pkg_name = pkgName;
		}
		public int getPkg_type() {
			return pkg_type;
		}
		public void setPkg_type(int pkgType) {
			this.pkg_type = pkgType;
		}
		public int getScore() {
			return score;
		}
		public void setScore(int score) {
			this.score = score;
		}
		public int getScore_type() {
			return score_type;
		}
		public void setScore_type(int scoreType) {
			this.score_type = scoreType;
		}
		public int getUser_have() {
			return user_have;
		}
		public void setUser_have(int userHave) {
			this.user_have = userHave;
		}
		public int getCur_page() {
			return cur_page;
		}
		public void setCur_page(int curPage) {
			this.cur_page = curPage;
		}
		public int getPkgTotleSize() {
			return pkgTotleSize;
		}
		public void setPkgTotleSize(int pkgTotleSize) {
			this.pkgTotleSize = pkgTotleSize;
		}
		public int getDownloadSize() {
			return downloadSize;
		}
		public void setDownloadSize(int downloadSize) {
			this.downloadSize = downloadSize;
		}
		public String getScore_name_type() {
			return score_name_type;
		}
		public void setScore_name_type(String score_name_type) {
			this.score_name_type = score_name_type;
		}
		
		/**
		 * True only when pkg_type is 0. For example, pkg_type 0 gives true, while 1 or any
		 * negative value gives false.
		 */
		public boolean isFree(){
			return pkg_type == 0 ? true : false;
		}
		
		public boolean isDownloading() {
			return isDownloading;
		}
		public void setDownloading(boolean isDownloading) {
			this.isDownloading = isDownloading;
		}
		
	}
}
