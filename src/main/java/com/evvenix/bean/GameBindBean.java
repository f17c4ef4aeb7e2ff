/*
 * Holds a list of GameBindData rows under data. Each row is a flat record of string fields, with a
 * getter and setter per field and no logic of its own. Every value is stored as text, including
 * ones whose names suggest numbers or flags, so any parsing or checking is left to the code that
 * reads them.
 */
package com.evvenix.bean;

import java.util.ArrayList;

public class GameBindBean extends BaseBean {
	/**
	 * No initialiser: getData returns null until setData is called, so callers must check for null
	 * before iterating.
	 */
	private ArrayList<GameBindData> data;

	public ArrayList<GameBindData> getData() {
		return data;
	}

	public void setData(ArrayList<GameBindData> data) {
		this.data = data;
	}
	
	/**
	 * Static nested and not Parcelable, so rows are not passed through a Parcel by this class.
	 */
	public static class GameBindData{
		private String id;
		private String gamealias;
		private String name;
		private String alias;
		private String inputtype;
		private String bindinputfield;
		private String simpledata;
		private String datasourcetable;
		private String apiname;
		private String sourcekeyfield; 
		private String showorder;
		/**
		 * showorder and inputrequired are strings, so comparing or sorting by them needs parsing
		 * first: string order puts "10" before "9".
		 */
		private String inputrequired;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getGamealias() {
			return gamealias;
		}
		public void setGamealias(String gamealias) {
			this.gamealias = gamealias;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getAlias() {
			return alias;
		}
		public void setAlias(String alias) {
			this.alias = alias;
		}
		public String getInputtype() {
			return inputtype;
		}
		public void setInputtype(String inputtype) {
			this.inputtype = inputtype;
		}
		public String getBindinputfield() {
			return bindinputfield;
		}
		public void setBindinputfield(String bindinputfield) {
			this.bindinputfield = bindinputfield;
		}
		public String getSimpledata() {
			return simpledata;
		}
		public void setSimpledata(String simpledata) {
			this.simpledata = simpledata;
		}
		public String getDatasourcetable() {
			return datasourcetable;
		}
		public void setDatasourcetable(String datasourcetable) {
			this.datasourcetable = datasourcetable;
		}
		public String getApiname() {
			return apiname;
		}
		public void setApiname(String apiname) {
			this.apiname = apiname;
		}
		public String getSourcekeyfield() {
			return sourcekeyfield;
		}
		public void setSourcekeyfield(String sourcekeyfield) {
			this.sourcekeyfield = sourcekeyfield;
		}
		public String getShoworder() {
			return showorder;
		}
		public void setShoworder(String showorder) {
			this.showorder = showorder;
		}
		public String getInputrequired() {
			return inputrequired;
		}
		public void setInputrequired(String inputrequired) {
			this.inputrequired = inputrequired;
		}
		public String getGototemplate() {
			return gototemplate;
		}
		public void setGototemplate(String gototemplate) {
			this.gototemplate = gototemplate;
		}
		public String getShowfield() {
			return showfield;
		}
		public void setShowfield(String showfield) {
			this.showfield = showfield;
		}
		/**
		 * These fields are declared after their accessors. Java resolves field names across the
		 * whole class body, so the order has no effect.
		 */
		private String gototemplate;
		private String showfield;
		/**
		 * inputregex and inputlen are held as raw strings; nothing in this class compiles the
		 * pattern or converts the length.
		 */
		private String inputregex;
		private String inputlen;
		private String inputtips;
		private String subdatasourcetable;
		public String getSubdatasourcetable() {
			return subdatasourcetable;
		}
		public void setSubdatasourcetable(String subdatasourcetable) {
			this.subdatasourcetable = subdatasourcetable;
		}
		public String getInputregex() {
			return inputregex;
		}
		public void setInputregex(String inputregex) {
			this.inputregex = inputregex;
		}
		public String getInputlen() {
			return inputlen;
		}
		public void setInputlen(String inputlen) {
			this.inputlen = inputlen;
		}
		public String getInputtips() {
			return inputtips;
		}
		public void setInputtips(String inputtips) {
			this.inputtips = inputtips;
		}
	}
}
