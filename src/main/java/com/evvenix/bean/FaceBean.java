package com.evvenix.bean;

import android.graphics.Bitmap;

/**
 * One face (emoticon) of a face package: icon_url is its asset path, file_name/file_type name its
 * file in a downloaded package; the decoded bitmap is attached after loading.
 */
public class FaceBean {
    private String icon_url;
    private String file_name;
    private String file_type;
    private Bitmap bitmap;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
