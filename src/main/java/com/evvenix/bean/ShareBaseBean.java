/*
 * Holds the fields of one share: link, text, long text, image address and description. Each is a
 * String set and read through plain accessors with no checks, so every field stays null until its
 * setter is called.
 */
package com.evvenix.bean;

public class ShareBaseBean {
	private String url;
	private String title;
	/**
	 * Read and written only through getTitle_long and setTitle_long at the end of the class.
	 */
	private String title_long;
    private String imgLink;
    private String desc;

    /**
     * 分享的链接
     * @return
     */
    public String getUrl() {
        return url;
    }

    /**
     * 分享包含的文本
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 分享的图片地址，没有传""
     * @return
     */
    public String getImgLink() {
        return imgLink;
    }

    /**
     * 描述
     * @return
     */
    public String getDesc() {
        return desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

	public String getTitle_long() {
		return title_long;
	}

	public void setTitle_long(String title_long) {
		this.title_long = title_long;
	}

}
