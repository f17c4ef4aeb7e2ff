/*
 * Names the fields of a share request as string constants, each equal to its own identifier, for
 * use as keys wherever share data is passed.
 */
package com.evvenix.base.share;

import android.graphics.Bitmap;

public class ShareKeys {
    /**
     * 分享标题 String类型
     */
    public static final String TITLE = "TITLE";
    /**
     * 分享内容 String类型
     */
    public static final String CONTENT = "CONTENT";
    /**
     * 点击跳转URL String类型
     */
    public static final String TITLE_URL = "TITLE_URL";
    /**
     * 点击分享内容跳转的URL String类型
     */
    public static final String URL = "URL";
    /**
     * 分享内容中显示文字  String类型
     */
    public static final String SITE = "SITE";
    /**
     * 用户点击分享文字后跳转页面。URL前需要加HTTP协议，例如：http://www.mob.com/ String类型
     */
    public static final String SITE_URL = "SITE_URL";
    /**
     * 网络图片的URL，不能设定目录地址  String类型
     */
    public static final String IMAGE_URL = "IMAGE_URL";
    /**
     * 网络图片的Bitmap
     */
    public static final String BITMAP = "BITMAP";
    /**
     * The string fields start as empty strings, not null, while the bitmap starts null.
     */
    private Bitmap bitmap;
    private String title = "";
    private String content = "";
    private String titleUrl = "";
    private String url = "";
    private String site = "";
    private String siteUrl = "";
}
