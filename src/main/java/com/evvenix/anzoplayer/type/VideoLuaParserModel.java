/*
 * Plain data holder with three tiers named sd, hd and shd, each with a list of MultiVideoBean
 * entries and a single URL, plus size and type strings. The lists start empty, so their getters
 * return non-null unless a setter stores null.
 */
package com.evvenix.anzoplayer.type;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.MultiVideoBean;

import java.util.ArrayList;

public class VideoLuaParserModel extends BaseBean{
	/**
	 * A setter stores the given list object itself without copying it, so later changes by the
	 * caller show up here.
	 */
	private ArrayList<MultiVideoBean> multi_mp4_sd = new ArrayList<MultiVideoBean>();  
	private ArrayList<MultiVideoBean> multi_mp4_hd = new ArrayList<MultiVideoBean>();
	private ArrayList<MultiVideoBean> multi_mp4_shd = new ArrayList<MultiVideoBean>();
	private  String size;
	private String type;
	
	/**
	 * The URL fields, like size and type, have no default and stay null until set.
	 */
	private String sd_url;
	private String hd_url;
	private String shd_url;
	
	public void setMulti_mp4_sd(ArrayList<MultiVideoBean> multi_mp4_sd) {
		this.multi_mp4_sd = multi_mp4_sd;
	}
	public void setMulti_mp4_hd(ArrayList<MultiVideoBean> multi_mp4_hd) {
		this.multi_mp4_hd = multi_mp4_hd;
	}
	
	public void setMulti_mp4_shd(ArrayList<MultiVideoBean> multi_mp4_shd) {
		this.multi_mp4_shd = multi_mp4_shd;
	}
	
	public ArrayList<MultiVideoBean> getMulti_mp4_sd() {
		return multi_mp4_sd;
	}

	public ArrayList<MultiVideoBean> getMulti_mp4_hd() {
		return multi_mp4_hd;
	}
	public ArrayList<MultiVideoBean> getMulti_mp4_shd() {
		return multi_mp4_shd;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setSd_url(String sd_url) {
		this.sd_url = sd_url;
	}
	public void setHd_url(String hd_url) {
		this.hd_url = hd_url;
	}
	public void setShd_url(String shd_url) {
		this.shd_url = shd_url;
	}
	public String getSd_url() {
		return sd_url;
	}
	public String getHd_url() {
		return hd_url;
	}
	public String getShd_url() {
		return shd_url;
	}
	
}
