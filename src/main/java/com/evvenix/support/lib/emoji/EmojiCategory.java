/*
 * Mutable holder for one emoji category. EmojiManager sets name and dirname while loading
 * categories, and sets count and pageCount after reading the category's entry list.
 */
package com.evvenix.support.lib.emoji;

public class EmojiCategory {
	private String name;
	private int count;
	private int pageCount;
	private String dirname;

	public String getDirname() {
		return dirname;
	}

	public void setDirname(String dirname) {
		this.dirname = dirname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

}
