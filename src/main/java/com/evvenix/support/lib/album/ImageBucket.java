/*
 * Groups one folder's image items with its display name and the count shown beside it.
 */
package com.evvenix.support.lib.album;

import java.util.List;

/**
 * 图片文件夹，用于选择图片时分为文件夹形式选择
 */
public class ImageBucket {

    /**
     * 显示在文件夹名称旁的数量
     */
    public int count = 0;

    /**
     * 文件夹名称
     */
    public String name;
    
    public List<ImageItem> images;
}
