package com.evvenix.support.lib.album;

import java.io.Serializable;

/**
 *基本用户保存选取的图片信息
 *即含有缩略图又有原图
 */
public class ImageItem implements Serializable {
    /**
     * 图片id
     */
    public String imageId;

    /**
     * 缩略图
     */
    public String thumbnailPath;
    
    /**
     * 原始图片路径
     */
    public String imagePath;
    
    /**
     * 选择状态
     */
    public boolean isSelected = false;
}
