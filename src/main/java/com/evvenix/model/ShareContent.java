package com.evvenix.model;

import android.graphics.Bitmap;

/**
 * 分享内容. The share layer reads the slots under these names: titleUrl the title, site the title
 * link, siteUrl the link, imageUrl the site name, imagePath the site link, title the image URL, url
 * the local image path, image the picture, text the text; contentType -1 lets the platform choose.
 */
public class ShareContent {
    private String title;
    private String titleUrl;
    private String text;
    private String site;
    private String siteUrl;
    private String imageUrl;
    private String imagePath;
    private String url;
    private String comment;
    private Bitmap image;
    private int contentType = -1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public int getContentType() {
        return contentType;
    }
}
